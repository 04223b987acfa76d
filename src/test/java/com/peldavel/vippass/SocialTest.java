/*
 * Robolectric tests of Facebook and Google sign-in, sign-up and logout from the home grid.
 * socialSignIn taps a provider button, takes the intent the app started for a result and answers
 * it as a sign-in screen would, using the extra names that LoginManager and GoogleSignInApi read.
 * An unknown email first stops at the privacy screen. Once acceptPrivacy has run, the account is
 * linked to that token, so signing in again with it reaches the home grid directly.
 */
package com.peldavel.vippass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.fragments.JitPrivacyFragment;
import com.peldavel.vippass.fragments.HomeGridFragment;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTestBase {

    /** Taps the sign-in button and answers as the provider's sign-in screen would. */
    private void socialSignIn(int button, int resultCode, Intent result) {
        tap(button);
        // receiveResult gives the answer the request code the app used, which LoginCallbackManager
        // checks before handling it.
        assertFalse(shown(button));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        idle();
    }

    private void facebook(String token, String email) {
        socialSignIn(R.id.home_facebook, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_EMAIL, email));
    }

    private void google(String token, String email) {
        socialSignIn(R.id.home_google, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token).putExtra(GoogleSignInApi.EXTRA_EMAIL, email));
    }

    private void acceptPrivacy() {
        assertTrue(top() instanceof JitPrivacyFragment);
        ViewGroup screen = (ViewGroup) top().getView();
        // Searches only the direct children of the privacy screen's root for a button whose text
        // is exactly Accept.
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals("Accept")) child.performClick();
        }
        idle();
    }

    private void logout() {
        tap(R.id.home_logout);
        assertTrue(dialogText().contains(string(R.string.LogoutSure)));
        dialogAction(Dialog.ACTION_POSITIVE);
    }

    private void assertSignedInHome() {
        assertTrue(top() instanceof HomeGridFragment);
        assertTrue(shown(R.id.home_buttons));
        assertFalse(shown(R.id.home_loginview));
    }

    /**
     * The second sign-in must reuse the token, since JitSDK keeps the link under "facebook:" plus
     * the token.
     */
    @Test
    public void facebookSignsUpANewUserThenSignsInTheKnownOne() {
        start();
        facebook("fb-token", "anna@example.com");
        acceptPrivacy();
        assertSignedInHome();
        assertTrue(shown(R.id.home_facebook));
        assertFalse(shown(R.id.home_facebook_progress));

        logout();
        facebook("fb-token", "anna@example.com");
        assertSignedInHome();
    }

    @Test
    public void googleSignsUpANewUserThenSignsInTheKnownOne() {
        start();
        google("google-id-token", "anna@example.com");
        acceptPrivacy();
        assertSignedInHome();

        logout();
        google("google-id-token", "anna@example.com");
        assertSignedInHome();
        assertTrue(shown(R.id.home_google));
    }

    @Test
    public void aSocialAccountNotLinkedIsRefused() {
        // The email has an account but no link to this Facebook token, so SigninFacebook fails and
        // the message names Facebook.
        account("anna@example.com", "secret");
        start();
        facebook("fb-token", "anna@example.com");
        assertTrue(dialogText().contains(string(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Facebook")));
        assertTrue(shown(R.id.home_loginview));
        assertTrue(shown(R.id.home_facebook));
    }

    @Test
    public void cancelledSocialSignInsRestoreTheirButtons() {
        start();
        // With no data, LoginCallbackManager reports a cancel and getSignInResultFromIntent gives
        // an unsuccessful result; each button must come back with its progress hidden.
        socialSignIn(R.id.home_facebook, Activity.RESULT_CANCELED, null);
        assertTrue(shown(R.id.home_facebook));
        assertFalse(shown(R.id.home_facebook_progress));

        socialSignIn(R.id.home_google, Activity.RESULT_CANCELED, null);
        assertTrue(shown(R.id.home_google));
        assertFalse(shown(R.id.home_google_progress));
        assertTrue(shown(R.id.home_loginview));
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenConfirmed() throws Exception {
        signedIn("anna@example.com", "secret");
        start();
        String pushToken = FirebaseInstanceId.getInstance().getToken();

        tap(R.id.home_logout);
        dialogAction(Dialog.ACTION_NEGATIVE);
        assertSignedInHome();

        logout();
        assertTrue(shown(R.id.home_loginview));
        assertFalse(JitSDK.getInstance(activity).getIsLogged());
        assertFalse(activity.getSharedPreferences("VipPass", Context.MODE_PRIVATE).contains("JitSDK.userToken"));
        // getToken makes a new random token only after deleteInstanceId has cleared the old one,
        // so a changed value proves the deletion; waitFor polls because the change may land after
        // the dialog closes.
        waitFor(() -> !FirebaseInstanceId.getInstance().getToken().equals(pushToken));
    }
}
