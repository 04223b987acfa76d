/*
 * Runs the email-and-password sign-in screen. ButterKnife binds the layout's views and click
 * handlers, and focus listeners recolor each field as it is validated. The accedi button and the
 * keyboard's send action both go through loginAction, which locks the fields, waits 100 ms on the
 * UI thread, validates, then calls JitSDK.SigninYC on a background thread and handles the answer
 * back on the UI thread. A non-empty result refreshes push on MainActivity and pops this screen
 * through the activity's FragNavController; any other outcome restores the button and shows a
 * coded error dialog through loginError. onDestroyView nulls the bound view fields, which the
 * delayed and asynchronous code checks for or catches.
 */
package com.peldavel.vippass.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peldavel.jitsdk.ApiListener;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.helper.ApiResponse;
import com.peldavel.jitsdk.helper.FragNavController;
import com.peldavel.jitsdk.helper.ObscuredSharedPreferences;
import com.peldavel.vippass.MainActivity;
import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.Constants;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

/**
 * Must be hosted by MainActivity, since onCreate casts the activity to reach its navigation
 * controller and the success path casts it again to call refreshPush.
 */
public class LoginFragment extends Fragment {
    private static final String TAG = LoginFragment.class.getSimpleName();

    // Fragment Nav Controller
    private FragNavController mFragmentNavigation;

    @BindView(R.id.login_constraintLayout)
    ConstraintLayout mainView;

    @BindView(R.id.login_scrollView)
    ScrollView scrollView;

    /**
     * Its visibility doubles as the in-flight flag: GONE while a sign-in request is pending,
     * VISIBLE otherwise.
     */
    @BindView(R.id.login_accedi)
    Button loginBtn;

    @BindView(R.id.login_accedi_progress)
    ProgressView loginProgress;

    @BindView(R.id.login_email_view)
    RelativeLayout emailView;

    @BindView(R.id.login_email)
    MaterialEditText email;

    @BindView(R.id.login_password_view)
    RelativeLayout passwordView;

    @BindView(R.id.login_password)
    MaterialEditText password;


    // Shared preferences
    private ObscuredSharedPreferences prefs;
    private MyStateManager stateManager;

    /**
     * Kept across onDestroyView, so a fragment whose view is recreated reuses the same inflated
     * layout instead of inflating again.
     */
    private View rootView;
    /**
     * Handle from ButterKnife.bind; a new one is taken on every onCreateView and released in
     * onDestroyView.
     */
    private Unbinder unbinder;

    // newInstance constructor for creating fragment with arguments
    public static LoginFragment newInstance(int page) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("instance", page);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onStart () {
        super.onStart();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the navigation controller is in place before any click
        // handler can call pop or push; a host that is not MainActivity throws ClassCastException
        // here.
        mFragmentNavigation = ((MainActivity) getActivity()).mNavController;

    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        // Applies to the whole host activity, and nothing in this class restores the previous
        // orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        // Bound on every call, including when rootView is reused, because onDestroyView cleared
        // the fields through the previous Unbinder.
        unbinder = ButterKnife.bind(this, rootView);

        // The cast requires the application object to be a DataManager.
        stateManager = ((DataManager)getActivity().getApplicationContext()).getStateManager();

        // shared preferences
        prefs = new ObscuredSharedPreferences(
                getActivity(), getActivity().getSharedPreferences("VipPass", android.content.Context.MODE_PRIVATE));

        // Attached to the scroll view rather than mainView, so only the scroll view and its
        // descendants hide the keyboard on touch.
        setupUI(scrollView);

        email.addValidator(new RegexpValidator(null, "^[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"));
        email.setValidateOnFocusLost(true);
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, since hasFocus is not checked; empty text
                // always gets the normal black-on-default look, so a field the user has not typed
                // in is never shown as an error.
                if (email != null && email.getText() != null) {
                    if (!email.getText().toString().equals("")) {
                        if (!email.validate()) {
                            // Invalid text is shown white on the error background; valid text
                            // returns to black on the normal background.
                            email.setTextColor(getResources().getColor(R.color.white));
                            emailView.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                        } else {
                            email.setTextColor(getResources().getColor(R.color.black));
                            emailView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                    } else {
                        email.setTextColor(getResources().getColor(R.color.black));
                        emailView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                    }
                }
            }
        });

        // Matches when the text has at least one non-whitespace character: three spaces fail,
        // while " x " passes and is later trimmed to "x" before being sent.
        password.addValidator(new RegexpValidator(null, "^(?=\\s*\\S).*$"));
        password.setValidateOnFocusLost(true);
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same three-way coloring as the email listener, applied to the password field and
                // its container.
                if (password != null && password.getText() != null) {
                    if (!password.getText().toString().equals("")) {
                        if (!password.validate()) {
                            password.setTextColor(getResources().getColor(R.color.white));
                            passwordView.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                        } else {
                            password.setTextColor(getResources().getColor(R.color.black));
                            passwordView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                    } else {
                        password.setTextColor(getResources().getColor(R.color.black));
                        passwordView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                    }
                }
            }
        });

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action starts a login; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    loginAction();
                    handled = true;
                }
                return handled;
            }
        });


        // Analytics
        MyStateManager.trackAnalytics(getActivity(), "login");


        return rootView;
    }

    // Logo action
    @OnClick({R.id.login_back, R.id.login_logo})
    public void logoAction() {
        // Both the back arrow and the logo leave this screen by popping it off the navigation
        // stack.
        mFragmentNavigation.pop();
    }

    // Login action
    @OnClick(R.id.login_accedi)
    public void loginAction() {
        // Hiding the keyboard moves focus to mainView, which fires the field focus listeners so
        // their colors reflect the current text.
        hideKeyb();
        // Both fields stay unfocusable until the flow ends: the invalid-input branch below or
        // loginError turns them back on.
        email.setFocusableInTouchMode(false);
        email.setFocusable(false);
        password.setFocusableInTouchMode(false);
        password.setFocusable(false);


        // The Handler is created on the UI thread and uses its looper, so the body runs there 100
        // ms after the tap.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // A hidden button means a login is already in flight, and an unbound one that the
                // screen was left, so this run does nothing.
                if (loginBtn == null || loginBtn.getVisibility() == View.GONE) {
                    return;
                }

                // Stay empty if reading a field throws, and the request is then sent with the
                // empty value.
                String emailOk = "";
                String passwordOk = "";

                // Both validators run here whatever the earlier focus events did, so a field the
                // user never touched still blocks sign-in when its text fails.
                if (email.validate() && password.validate()) {

                    if (email != null && email.getText() != null && password != null && password.getText() != null) {
                        try {
                            emailOk = email.getText().toString().trim();
                        } catch (Exception e) { }
                        try {
                            passwordOk = password.getText().toString().trim();
                        } catch (Exception e) { }

                        // Hiding the button marks the request as in flight; a later send action
                        // whose delayed run reaches the guard above returns early until a callback
                        // shows the button again.
                        loginBtn.setVisibility(View.GONE);
                        loginProgress.setVisibility(View.VISIBLE);

                        final String emailOk_i = emailOk;
                        final String passwordOk_i = passwordOk;
                        // Taken on the UI thread before the background task starts, while
                        // getActivity is still non-null.
                        final JitSDK sdk = JitSDK.getInstance(getActivity());

                        // Task
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The network call runs off the UI thread; both callbacks hop back
                                // with runOnUiThread and are dropped if the fragment has lost its
                                // activity, there or by the time they run.
                                sdk.SigninYC(emailOk_i, passwordOk_i, Constants.kCompanyId, true, new ApiListener() {
                                    @Override
                                    public void OnSuccess(final ApiResponse result) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) return;
                                                    // Any non-null, non-empty Result counts as signed
                                                    // in; a null or empty Result is handled like a
                                                    // failure, using the response's ErrorCode.
                                                    if (result.Result != null && !result.Result.equals("")) {
                                                        ((MainActivity)getActivity()).refreshPush();
                                                        // Any exception from pop is swallowed so it cannot
                                                        // escape this UI-thread runnable.
                                                        try { mFragmentNavigation.pop(); } catch (Exception e) {}
                                                    } else {
                                                        try {
                                                            // These calls throw NullPointerException once unbind
                                                            // has cleared the fields; the try keeps that from
                                                            // crashing when the view was destroyed while the
                                                            // request ran.
                                                            loginBtn.setVisibility(View.VISIBLE);
                                                            loginProgress.setVisibility(View.GONE);
                                                        } catch (Exception e) { }
                                                        try {
                                                            loginError(result.ErrorCode);
                                                        } catch (Exception e) { }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void OnFailure(final ApiResponse error) {
                                        // Mirrors the error branch of OnSuccess: it restores the
                                        // button and reports error.ErrorCode.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) return;
                                                    try {
                                                        loginBtn.setVisibility(View.VISIBLE);
                                                        loginProgress.setVisibility(View.GONE);
                                                    } catch (Exception e) { }
                                                    loginError(error.ErrorCode);
                                                }
                                            });
                                        }
                                    }
                                });

                            }
                        });

                    }

                } else {

                    // Invalid input shows a credentials error instead of calling the service; only
                    // a negative action is set, and its click puts focus back on the email field.
                    SimpleDialog.Builder builder = new SimpleDialog.Builder (R.style.SimpleDialog) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);
                        }
                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                            if (email.requestFocus()) {
                                // Asks the window to keep the soft keyboard open for the refocused
                                // email field.
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    };
                    builder.message(getString(R.string.ErrorLoginCredentials))
                            .title(getString(R.string.Error))
                            .negativeAction(getString(R.string.Ok));
                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getFragmentManager(), null);

                    // Re-enables editing right away, without waiting for the dialog to close.
                    email.setFocusableInTouchMode(true);
                    email.setFocusable(true);
                    password.setFocusableInTouchMode(true);
                    password.setFocusable(true);
                }

            }
        }, 100);
    }


    // Rec password action
    @OnClick(R.id.login_recepass_btn)
    public void recpassAction() {
        // Pushes the password-recovery screen onto the same navigation stack, passing 0 to its
        // newInstance.
        mFragmentNavigation.push(RecPassFragment.newInstance(0));
    }


    /**
     * Walks the view tree depth first: every view that is not an EditText gets a touch listener
     * that hides the keyboard, and each ViewGroup recurses into its children. Returning false
     * leaves the touch unconsumed, so scrolling and clicks still work. Any touch listener already
     * set on those views is replaced.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyb();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    // Hide keyboard
    private void hideKeyb() {
        // Does nothing when no view has focus or the focused view has no window token, so calling
        // it with the keyboard already hidden has no effect.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            // Moving focus off the text field makes its focus listener run, refreshing its
            // validation colors.
            mainView.requestFocus();
        }
    }


    /* Interface to wrap public method to push fragment in navigation controller */
    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }

    /**
     * Maps service error codes 3, 4 and 5 to specific messages; a null errorCode, like any other,
     * gets the general one.
     */
    private void loginError (Double errorCode) {
        // intValue truncates the code, so 4.0 and 4.9 both pick the Google message, while the 0
        // used for null falls through to the general one.
        String message = getString(R.string.ErrorLoginGeneral);
        // Other error codes keep the general message
        switch (errorCode == null ? 0 : errorCode.intValue()) {
            case 3:
                message = getString(R.string.ErrorLoginInvalid);
                break;
            case 4:
                // The __SOCIAL__ placeholder in the shared string is replaced with the provider
                // name, so codes 4 and 5 share one resource.
                message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Google");
                break;
            case 5:
                message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Facebook");
                break;
        }
        // Showing throws if the fragment is detached or its state is already saved; the exception
        // is swallowed so that the focus restoring below still runs.
        try {
            SimpleDialog.Builder builder = new SimpleDialog.Builder (R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                }
                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.message(message)
                    .title(getString(R.string.Error))
                    .negativeAction(getString(R.string.Ok));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), null);
        } catch (Exception e) {

        }

        // Ends the lock that loginAction placed on the fields; wrapped because the fields are null
        // after unbind.
        try {
            email.setFocusableInTouchMode(true);
            email.setFocusable(true);
            password.setFocusableInTouchMode(true);
            password.setFocusable(true);
        } catch (Exception e) {

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field and removes the click listeners, which the delayed and
        // background code above handles by checking for null or catching exceptions.
        unbinder.unbind();
    }

}
