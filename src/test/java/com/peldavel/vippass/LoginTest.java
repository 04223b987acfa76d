/*
 * Drives email sign-in and password recovery through the real screens and SDK: it types into
 * fields, taps, then waits until a dialog shows or the screen changes, since the SDK answers from
 * background work. It covers the error dialogs chosen by the backend's code, leaving the login
 * screen by back or logo, and a recovery answer that arrives while another screen is pushed on
 * top.
 */
package com.peldavel.vippass;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.vippass.fragments.HomeGridFragment;
import com.peldavel.vippass.fragments.LoginFragment;
import com.peldavel.vippass.fragments.RecPassFragment;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private void signIn(String email, String password) throws Exception {
        type(R.id.login_email, email);
        type(R.id.login_password, password);
        tap(R.id.login_accedi);
        // Waits for either outcome, an error dialog or leaving the login screen, so both paths can
        // be asserted afterwards.
        waitFor(() -> dialog() != null || !(top() instanceof LoginFragment));
    }

    private void recover(String email) throws Exception {
        type(R.id.recpass_email, email);
        tap(R.id.recpass_btn);
        waitFor(() -> dialog() != null);
    }

    @Test
    public void emailSignInReturnsToTheSignedInHome() throws Exception {
        account("anna@example.com", "secret");
        start();
        tap(R.id.home_accedi);
        assertTrue(top() instanceof LoginFragment);

        signIn("anna@example.com", "secret");
        assertTrue(top() instanceof HomeGridFragment);
        assertTrue(shown(R.id.home_buttons));
        assertFalse(shown(R.id.home_loginview));
        assertTrue(JitSDK.getInstance(activity).getIsLogged());
        // The push token now goes with the signed-in account.
        assertTrue(activity.getSharedPreferences("JitSDK", Context.MODE_PRIVATE).getString("account:anna@example.com", "")
                .contains(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void signInRejectsBadInputAndWrongPasswords() throws Exception {
        account("anna@example.com", "secret");
        start();
        tap(R.id.home_accedi);

        signIn("not-an-email", "secret");
        // A malformed email gets the credentials message, which differs from the invalid-login
        // message a wrong password gets.
        assertTrue(dialogText().contains(string(R.string.ErrorLoginCredentials)));
        dialogAction(Dialog.ACTION_NEGATIVE);

        signIn("anna@example.com", "wrong");
        assertTrue(dialogText().contains(string(R.string.ErrorLoginInvalid)));
        assertTrue(top() instanceof LoginFragment);
        assertTrue(shown(R.id.login_accedi));
        assertFalse(JitSDK.getInstance(activity).getIsLogged());
    }

    @Test
    public void loginErrorNamesTheFailure() {
        start();
        String[] expected = {
                string(R.string.ErrorLoginInvalid),
                string(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Google"),
                string(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Facebook"),
                string(R.string.ErrorLoginGeneral),
                string(R.string.ErrorLoginGeneral)};
        // Codes 3, 4 and 5 pick the invalid, Google and Facebook messages, while 0 and null both
        // fall back to the general one; 4.0, for instance, gives ErrorLoginSocial with __SOCIAL__
        // replaced by Google.
        Double[] codes = {3.0, 4.0, 5.0, 0.0, null};
        for (int i = 0; i < codes.length; i++) {
            home().loginError(codes[i]);
            idle();
            assertTrue(dialogText(), dialogText().contains(expected[i]));
            dialogAction(Dialog.ACTION_NEGATIVE);
            // Each dialog must be gone before the next code, so dialogText never reads an earlier
            // one.
            assertNull(dialog());
        }

        // A sign-in failure that carries no code gets the general message on the login screen too.
        tap(R.id.home_accedi);
        // Called by reflection on the login screen; the Double class still has to be given so a
        // null argument can pick the method.
        ReflectionHelpers.callInstanceMethod(top(), "loginError", ClassParameter.from(Double.class, null));
        idle();
        assertTrue(dialogText().contains(string(R.string.ErrorLoginGeneral)));
    }

    @Test
    public void backAndLogoLeaveTheLoginScreen() {
        start();
        tap(R.id.home_accedi);
        tap(R.id.login_back);
        assertTrue(top() instanceof HomeGridFragment);
        tap(R.id.home_accedi);
        tap(R.id.login_logo);
        assertTrue(top() instanceof HomeGridFragment);
    }

    @Test
    public void passwordRecoveryConfirmsAndReturns() throws Exception {
        account("anna@example.com", "secret");
        start();
        tap(R.id.home_accedi);
        tap(R.id.login_recepass_btn);
        assertTrue(top() instanceof RecPassFragment);

        recover("anna@example.com");
        assertTrue(dialogText().contains(string(R.string.PassrecContinue)));
        dialogAction(Dialog.ACTION_POSITIVE);
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void aRecoveryResultWhileAnotherScreenIsOnTopShowsAndWorksOnReturn() throws Exception {
        account("anna@example.com", "secret");
        start();
        tap(R.id.home_accedi);
        tap(R.id.login_recepass_btn);
        // Held from here, so each recovery answer arrives only after another fragment has been
        // pushed on top.
        holdBackgroundTasks();
        String[] emails = {"anna@example.com", "nobody@example.com"};
        int[] messages = {R.string.PassrecContinue, R.string.ErrorRecpassGeneral};
        for (int i = 0; i < emails.length; i++) {
            type(R.id.recpass_email, emails[i]);
            tap(R.id.recpass_btn);
            // Lets the tap start the request, whose background work is now held.
            idleFor(100);
            // A blank fragment covers the recovery screen while its answer is pending.
            activity.mNavController.push(new android.support.v4.app.Fragment());
            idle();
            runHeldTasks();
            // The dialog appears even though the recovery screen is not on top.
            assertTrue(dialogText().contains(string(messages[i])));
            activity.mNavController.pop();
            idle();
            assertTrue(top() instanceof RecPassFragment);
            // The positive action after a success goes to the login screen, so the loop reopens
            // recovery for the second email; the negative action after a failure stays put.
            dialogAction(i == 0 ? Dialog.ACTION_POSITIVE : Dialog.ACTION_NEGATIVE);
            if (i == 0) {
                assertTrue(top() instanceof LoginFragment);
                tap(R.id.login_recepass_btn);
            }
        }
        // After both rounds the recovery button is usable again.
        assertTrue(shown(R.id.recpass_btn));
    }

    @Test
    public void passwordRecoveryOfAnInvalidOrUnknownEmailStays() throws Exception {
        start();
        tap(R.id.home_accedi);
        tap(R.id.login_recepass_btn);

        recover("nobody");
        assertTrue(dialogText().contains(string(R.string.ErrorRecpassCredentials)));
        dialogAction(Dialog.ACTION_NEGATIVE);

        recover("nobody@example.com");
        assertTrue(dialogText().contains(string(R.string.ErrorRecpassGeneral)));
        dialogAction(Dialog.ACTION_NEGATIVE);
        assertTrue(top() instanceof RecPassFragment);
        assertTrue(shown(R.id.recpass_btn));
    }
}
