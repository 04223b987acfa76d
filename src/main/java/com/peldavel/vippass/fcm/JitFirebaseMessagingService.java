/*
 * Turns incoming Firebase data messages into an in-app local broadcast. Each message whose data
 * map holds a non-null notification_user_id becomes a "PushData" intent carrying that id, plus
 * tagcode when present. Messages with no data, or with no such id, are dropped without any
 * broadcast.
 */
package com.peldavel.vippass.fcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class JitFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "JitFirebaseMessaging";

    /**
     * Set in onCreate, which the service lifecycle runs before any message callback, so
     * onMessageReceived can rely on it being set.
     */
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (message.getData().size() > 0) {
            // Both tests are needed: the key can be present with a null value, and that case is
            // skipped the same as a missing key.
            if (message.getData().containsKey("notification_user_id") && message.getData().get("notification_user_id") != null) {
                Intent intent = new Intent("PushData");
                intent.putExtra("notification_user_id", message.getData().get("notification_user_id"));
                // tagcode is optional, so receivers must handle an intent that has no tagcode
                // extra.
                if (message.getData().get("tagcode") != null) {
                    intent.putExtra("tagcode", message.getData().get("tagcode"));
                }
                broadcaster.sendBroadcast(intent);
            }
        }

    }
}
