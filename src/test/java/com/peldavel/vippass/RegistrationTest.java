/*
 * Robolectric tests that drive the registration form opened from the home grid. They check what
 * the form shows and what JitSDK stored, which is read back as JSON from its "JitSDK" preferences
 * under "account:" plus the email. Tests call openRegistration, then fill, then register, which
 * taps send and returns the text of the dialog that answers. That dialog must be dismissed before
 * register runs again, or its wait would end at once on the old one.
 */
package com.peldavel.vippass;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.peldavel.vippass.fragments.HomeGridFragment;
import com.peldavel.vippass.fragments.LoginFragment;
import com.peldavel.vippass.fragments.RegistrationFragment;
import com.rey.material.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    private void openRegistration() {
        start();
        tap(R.id.home_registrati);
        assertTrue(top() instanceof RegistrationFragment);
    }

    /**
     * The terms box is set rather than tapped, so repeated calls leave it as asked, but the other
     * two flags only tap when true and never undo an earlier tap. The prom tap picks the
     * not-accept choice: fill(..., true, true, true) stores indMer true and prom false.
     */
    private void fill(String email, String password, String password2, boolean terms, boolean indMer, boolean prom) {
        type(R.id.registration_email, email);
        type(R.id.registration_password, password);
        type(R.id.registration_password2, password2);
        ((CompoundButton) view(R.id.registration_terms_check)).setChecked(terms);
        if (indMer) tap(R.id.registration_indmer_check_accept);
        if (prom) tap(R.id.registration_prom_check_naccept);
    }

    private String register() throws Exception {
        tap(R.id.registration_btn);
        waitFor(() -> dialog() != null);
        return dialogText();
    }

    @Test
    public void registrationSendsTheFormAndLeadsToLogin() throws Exception {
        openRegistration();
        fill("new@example.com", "secret", "secret", true, true, true);

        tap(R.id.registration_sesso_view);
        AlertDialog sexes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 must show jitsesso[1] and store jitsessoValues[1], so both arrays have to keep
        // the same order.
        shadowOf(sexes).clickOnItem(1);
        idle();
        assertEquals(activity.getResources().getStringArray(R.array.jitsesso)[1], ((android.widget.TextView) view(R.id.registration_sesso)).getText().toString());

        tap(R.id.registration_eta_view);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_date_picker")).getDialog();
        // Months count from 0, so 2 is March: the field shows 05/03/1990 and the stored birthDate
        // is 1990-03-05.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05/03/1990", ((android.widget.TextView) view(R.id.registration_eta)).getText().toString());
        // The kept form comes back from a screen put on top of it with the picked date.
        activity.mNavController.push(new android.support.v4.app.Fragment());
        idle();
        activity.mNavController.pop();
        idle();

        assertTrue(register().contains(string(R.string.RegConfirm)));
        // If nothing was stored, getString gives null and the JSONObject constructor throws here.
        JSONObject sent = new JSONObject(activity.getSharedPreferences("JitSDK", Context.MODE_PRIVATE).getString("account:new@example.com", null));
        assertEquals(activity.getResources().getStringArray(R.array.jitsessoValues)[1], sent.getString("sex"));
        assertEquals("1990-03-05", sent.getString("birthDate"));
        assertTrue(sent.getBoolean("indMer"));
        assertFalse(sent.getBoolean("prom"));

        // Back from the login screen lands on the home grid, so the form is not kept under login.
        dialogAction(Dialog.ACTION_POSITIVE);
        assertTrue(top() instanceof LoginFragment);
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof HomeGridFragment);
    }

    @Test
    public void registrationChecksEachFieldInTurn() throws Exception {
        openRegistration();
        // Each pass fixes one more field, so the errors must come in this order: bad email, then
        // mismatched passwords, then a valid form with terms off, then terms on with indMer unset,
        // then indMer accepted with prom untouched. Math.min reuses the valid form from i=2 on.
        int[] steps = {R.string.ErrorRegCredentials, R.string.ErrorRegPass, R.string.ErrorRegTerms, R.string.ErrorRegIndMerc, R.string.ErrorRegProm};
        String[][] forms = {{"bad", "secret", "secret"}, {"new@example.com", "secret", "other"}, {"new@example.com", "secret", "secret"}};
        for (int i = 0; i < steps.length; i++) {
            String[] form = forms[Math.min(i, 2)];
            fill(form[0], form[1], form[2], i >= 3, i >= 4, false);
            assertTrue(string(steps[i]), register().contains(string(steps[i])));
            dialogAction(Dialog.ACTION_NEGATIVE);
            assertNull(dialog());
        }
        // No step got past its check, so nothing may be stored.
        assertFalse(activity.getSharedPreferences("JitSDK", Context.MODE_PRIVATE).contains("account:new@example.com"));
    }

    @Test
    public void aConfirmationThatCannotShowGivesTheFormBack() throws Exception {
        openRegistration();
        fill("new@example.com", "secret", "secret", true, true, true);
        // With the answer held, the 100 ms idle lets the form enter its progress state before the
        // activity stops.
        holdBackgroundTasks();
        tap(R.id.registration_btn);
        idleFor(100);
        // The user leaves the app before the answer comes: no dialog can be shown then.
        controller.pause().stop();
        runHeldTasks();
        controller.restart().resume();
        idle();
        // The account is stored though no confirmation showed, and the form is restored: button
        // back, progress hidden, email editable.
        assertTrue(activity.getSharedPreferences("JitSDK", Context.MODE_PRIVATE).contains("account:new@example.com"));
        assertTrue(shown(R.id.registration_btn));
        assertFalse(shown(R.id.registration_btn_progress));
        assertTrue(view(R.id.registration_email).isFocusable());
    }

    @Test
    public void anEmailAlreadyTakenGoesBack() throws Exception {
        // JitSDK's SignupYC refuses any key already present; the key is lowercased, so a
        // differently cased email would clash too.
        account("anna@example.com", "secret");
        openRegistration();
        fill("anna@example.com", "other", "other", true, true, true);
        assertTrue(register().contains(string(R.string.ErrorRegAlready)));
        // Dismissing this error returns to the home grid, not to the form.
        dialogAction(Dialog.ACTION_NEGATIVE);
        assertTrue(top() instanceof HomeGridFragment);
    }

    @Test
    public void alreadyRegisteredOpensLoginAndBackReturns() {
        openRegistration();
        tap(R.id.registration_already_btn);
        assertTrue(top() instanceof LoginFragment);
        tap(R.id.login_back);
        assertTrue(top() instanceof HomeGridFragment);

        tap(R.id.home_registrati);
        tap(R.id.registration_back);
        assertTrue(top() instanceof HomeGridFragment);
    }

    @Test
    public void infoShowsThePrivacyPopup() {
        openRegistration();
        tap(R.id.registration_info);
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        WebView page = popup.getView().findViewById(R.id.popup_webview);
        // Loaded as it is: loadData would read '#' and '%' in the page as URL escapes.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("VipPass"));

        popup.getView().findViewById(R.id.popup_close).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
