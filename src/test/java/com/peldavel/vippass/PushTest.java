/*
 * Sends data pushes through the real messaging service and checks what MainActivity shows: a
 * dialog with the user id and tag code once, a pending push kept across the activity's restart,
 * and a push with no user id dropped. It also checks that both services are declared for their
 * actions.
 */
package com.peldavel.vippass;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.peldavel.vippass.fcm.JitFirebaseMessagingService;
import com.peldavel.vippass.fcm.JitJobService;
import com.peldavel.vippass.helper.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTestBase {

    private void push(String userId, String tagcode) {
        Map<String, String> data = new HashMap<>();
        // Leaving the key out, rather than putting null, is how a push without a user id is made.
        if (userId != null) data.put("notification_user_id", userId);
        data.put("tagcode", tagcode);
        Robolectric.setupService(JitFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    private String serviceFor(String action) {
        Intent intent = new Intent(action).setPackage(activity.getPackageName());
        // The first service this package declares for the action.
        return activity.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
    }

    @Test
    public void aPushShowsItsNotificationOnce() {
        signedIn("anna@example.com", "secret");
        start();
        assertEquals(JitFirebaseMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));

        push("42", "TAG-7");
        // Looper time for the broadcast and the dialog to come through.
        idleFor(300);
        assertTrue(dialogText().contains(activity.getString(R.string.PushMessage, "42", "TAG-7")));
        dialog().dismiss();
        idle();

        // Refreshing after the dismiss must not reopen it, because showPushId cleared the pending
        // push.
        home().refreshButtons();
        idleFor(300);
        assertNull(dialog());
    }

    @Test
    public void aPushPendingWhenTheAppClosesShowsOnTheNextStart() {
        signedIn("anna@example.com", "secret");
        start();
        push("42", null);
        // Only the activity ends; the application and its state manager, with the pending push,
        // live on.
        controller.pause().stop().destroy();
        idleFor(300);

        start();
        idleFor(300);
        assertTrue(dialogText().contains(activity.getString(R.string.PushMessage, "42", "-")));
    }

    @Test
    public void aPushWithoutAUserIdIsDropped() {
        signedIn("anna@example.com", "secret");
        start();
        push(null, "TAG-7");
        idleFor(300);
        assertNull(dialog());
        // Nothing is kept, not even the tag code.
        assertNull(((DataManager) activity.getApplication()).getStateManager().getUserNotificationBarcode());
    }

    @Test
    public void theJobServiceIsRegisteredAndFinishesAtOnce() {
        start();
        assertEquals(JitJobService.class.getName(), serviceFor("com.firebase.jobdispatcher.ACTION_EXECUTE"));
        JitJobService service = Robolectric.setupService(JitJobService.class);
        // false from both means the job is finished at once and asks for no retry.
        assertFalse(service.onStartJob(null));
        assertFalse(service.onStopJob(null));
    }
}
