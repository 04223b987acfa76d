/*
 * Runs the real MainActivity under Robolectric, with helpers that find views in the fragment on
 * top of main_container, tap them and drain the main looper so their effects land before the next
 * assertion. Backend state is made through the real JitSDK singleton, and background work can be
 * held in a list and run at a chosen moment. After each test the SDK singleton and AsyncTask's
 * executor are reset, so no state leaks into the next test.
 */
package com.peldavel.vippass;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.helper.ApiResponse;
import com.peldavel.jitsdk.ApiListener;
import com.peldavel.vippass.fragments.HomeGridFragment;
import com.peldavel.vippass.helper.Constants;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the app does, and reads and taps its screens and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;
    /**
     * Filled only after holdBackgroundTasks swaps AsyncTask's executor; its tasks run in the order
     * they were queued.
     */
    private final List<Runnable> heldTasks = new ArrayList<>();

    @After
    public void forgetSdk() {
        // The SDK is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(JitSDK.class, "instance", null);
        // Puts back the executor that holdBackgroundTasks may have replaced, so the next test's
        // AsyncTask work runs normally again.
        ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor", AsyncTask.SERIAL_EXECUTOR);
    }

    protected MainActivity start() {
        // setup drives create, start, resume and visible, so the receivers are registered and the
        // home is attached before idle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** From now on AsyncTask.execute holds its tasks until runHeldTasks runs them here. */
    protected void holdBackgroundTasks() {
        // From here on any AsyncTask.execute appends to heldTasks instead of running.
        ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor", (Executor) heldTasks::add);
    }

    protected void runHeldTasks() {
        while (!heldTasks.isEmpty()) heldTasks.remove(0).run();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 100 ms of looper time plus 10 ms of real sleep, so real background
        // threads can finish; that is 50 s of looper time before the test fails.
        for (int i = 0; i < 500; i++) {
            idleFor(100);
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected Fragment top() {
        // Whatever fragment now fills main_container, which is the top of the navigation stack.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected HomeGridFragment home() {
        return (HomeGridFragment) activity.mNavController.getRootFragment();
    }

    protected View view(int id) {
        return top().getView().findViewById(id);
    }

    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The rey dialog on screen, or null. */
    protected Dialog dialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog fragment whose dialog is showing counts; a dismissed one still held by
            // the manager is skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (Dialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    protected String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? null : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the dialog's action (Dialog.ACTION_POSITIVE or ACTION_NEGATIVE). */
    protected void dialogAction(int action) {
        dialog().findViewById(action).performClick();
        idle();
    }

    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Hidden text views are left out, but the children of a hidden group are still walked,
        // since visibility is checked on text views only.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    protected String string(int id) {
        return activity.getString(id);
    }

    private static final ApiListener MUST_SUCCEED = new ApiListener() {
        public void OnSuccess(ApiResponse result) { }
        public void OnFailure(ApiResponse error) { fail("SDK call failed: " + error); }
    };

    /** An account on the SDK's backend, as a registration makes it. */
    protected void account(String email, String password) {
        // Registers the account under this app's company id; a failure fails the test through
        // MUST_SUCCEED.
        JitSDK.getInstance(RuntimeEnvironment.getApplication()).SignupYC(email, password, "", "M", null, Constants.kCompanyId, false, true, false, MUST_SUCCEED);
    }

    /** The state a past sign-in leaves: the next start is signed in. */
    protected void signedIn(String email, String password) {
        account(email, password);
        // Signing in after creating the account leaves the SDK marked signed in for the activity
        // started next.
        JitSDK.getInstance(RuntimeEnvironment.getApplication()).SigninYC(email, password, Constants.kCompanyId, true, MUST_SUCCEED);
    }
}
