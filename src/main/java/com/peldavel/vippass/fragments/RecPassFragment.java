/*
 * Shows a screen where the user enters an email and asks JitSDK to reset that account's password,
 * then returns to the previous screen through the host activity's navigation controller. onCreate
 * takes the navigation controller from the activity. onCreateView inflates and binds the layout
 * and wires validation, the keyboard Send action and tap-to-hide-keyboard handling. recpassAction
 * checks the input on the main thread, sends the request from a background task and shows the
 * result in a dialog posted back to the UI thread. onDestroyView nulls the bound view fields, so
 * the delayed and asynchronous callbacks test them before use.
 */
package com.peldavel.vippass.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.peldavel.vippass.MainActivity;
import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

public class RecPassFragment extends Fragment {

    private final static String TAG = RecPassFragment.class.getSimpleName();
    /**
     * Set in onCreate from the host MainActivity; logoAction and the dialogs' Ok handlers pop it
     * to leave this screen.
     */
    private FragNavController mFragmentNavigation;
    private MyStateManager stateManager;
    /**
     * Kept when the view is destroyed, so a later onCreateView reuses the same inflated tree
     * instead of inflating again; only the binding is redone.
     */
    private View rootView;
    private Unbinder unbinder;

    /**
     * These fields are null before onCreateView and after onDestroyView, which is why callbacks
     * that may fire later test recpassBtn or email for null.
     */
    @BindView(R.id.recpass_constraintLayout)    ConstraintLayout mainView;
    @BindView(R.id.recpass_scrollView)          ScrollView scrollView;
    @BindView(R.id.recpass_email_view)          RelativeLayout emailView;
    @BindView(R.id.recpass_email)               MaterialEditText email;
    @BindView(R.id.recpass_btn)                 Button recpassBtn;
    @BindView(R.id.recpass_btn_progress)        ProgressView recpassProgress;


    public RecPassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Stores the given number in the fragment's arguments under the key "instance"; arguments
     * survive re-creation of the fragment by the framework.
     */
    public static RecPassFragment newInstance(int instance) {
        RecPassFragment fragment = new RecPassFragment();
        Bundle args = new Bundle();
        args.putInt("instance", instance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mFragmentNavigation =  ((MainActivity)getActivity()).mNavController;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Turns off this fragment's options menu and asks the activity to rebuild its menu so the
        // change shows at once, then locks the activity to portrait.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Inflation happens only on the first call; later calls return the same tree, which
        // therefore keeps the button and field state it last had.
        if(rootView==null) {
            rootView =  inflater.inflate(R.layout.fragment_recpass, container,false);
        }
        // Binding runs on every call, even when rootView is reused, because onDestroyView unbound
        // the previous binding.
        unbinder = ButterKnife.bind(this, rootView);
        // The application object must be a DataManager for this cast to succeed.
        stateManager = ((DataManager) (getActivity().getApplicationContext())).getStateManager();


        // Starts the walk at the scroll view, so a touch on anything inside it except a text field
        // hides the keyboard.
        setupUI(scrollView);
        // The pattern needs 1 to 256 letters, digits or + . _ % - characters, then one @, then a
        // label that starts with a letter or digit, then at least one dot-separated label; a host
        // without any dot fails.
        email.addValidator(new RegexpValidator(null, "^[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"));
        // Validation also runs when focus leaves the field, for example after hideKeyb moves focus
        // to mainView.
        email.setValidateOnFocusLost(true);
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                // The listener can fire after unbinding, when email is null.
                if(email==null || email.getText()==null)
                    return;

                boolean error=false;
                // Empty text counts as valid here, so a field that is merely left blank keeps the
                // normal look; recpassAction still rejects empty input because the pattern needs
                // at least one character.
                if(!email.getText().toString().equals("")) {
                    if(!email.validate())
                        error=true;
                }

                // Invalid text is drawn white on the error background and anything else black on
                // the normal background, so refocusing after a correction restores the normal
                // look.
                if(error) {
                    email.setTextColor( getResources().getColor(R.color.white) );
                    emailView.setBackground( getResources().getDrawable(R.drawable.edittext_bg_error) );
                }  else {
                    email.setTextColor( getResources().getColor(R.color.black) );
                    emailView.setBackground( getResources().getDrawable(R.drawable.edittext_bg) );
                }
            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the Send action starts the request; returning true consumes it, while any
                // other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    recpassAction();
                    handled = true;
                }
                return handled;
            }
        });

        // Runs on every onCreateView, including when rootView is reused.
        MyStateManager.trackAnalytics(getActivity(), "passrecovery");

        return rootView;
    }


    /**
     * Both the logo and the back control leave the screen by popping the navigation stack.
     */
    @OnClick ({R.id.recpass_logo,R.id.recpass_back} )
    public void logoAction(){
        mFragmentNavigation.pop();
    }


    /**
     * Called by the button and by the keyboard Send action. The check and the request run 100 ms
     * later in the posted Runnable.
     */
    @OnClick(R.id.recpass_btn)
    public void recpassAction(){

        // Hiding the keyboard first moves focus off the field, so focus-lost validation and the
        // colours update before the delayed check.
        hideKeyb();
        //prevent double click
        email.setFocusableInTouchMode(false);
        // An unfocusable field also cannot be typed into while the request is pending. The
        // invalid-input path and both SDK callbacks set both flags back to true.
        email.setFocusable(false);

        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // Runnable may touch views; the view may have been unbound by the time it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A hidden button means a request is already in flight, so a second tap or Send
                // does nothing; an unbound one means the screen was left meanwhile.
                if(recpassBtn==null || recpassBtn.getVisibility()==View.GONE)
                    return;

                boolean error=false;

                // Runs the regex validator again; empty text or a host without a dot fails here
                // and shows the error dialog instead of calling the SDK.
                if(!email.validate())
                    error=true;

                if(error) {
                    // The error dialog has only a negative Ok button. Closing it puts focus back
                    // in the email field and asks for the soft keyboard to stay visible.
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {

                            super.onNegativeActionClicked(fragment);

                            // requestFocus can succeed because the field is made focusable again
                            // right after the dialog is shown, before the user can press Ok.
                            if(email.requestFocus())
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                        }
                    };

                    builder.message(getString(R.string.ErrorRecpassCredentials))
                            .title(getString(R.string.Error))
                            .negativeAction(getString(R.string.Ok));

                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getFragmentManager(), null);

                    //prevent double click - enable back focus
                    email.setFocusableInTouchMode(true);
                    email.setFocusable(true);
                }
                else {

                    // The button swap below marks the request as in flight, and the early return
                    // above relies on it.
                    if(email != null && email.getText() != null)
                    {
                        recpassBtn.setVisibility(View.GONE);
                        recpassProgress.setVisibility(View.VISIBLE);

                        // The SDK call runs off the main thread; every UI change from its
                        // callbacks is posted back through runOnUiThread. What it needs of the
                        // screen is read here, as the view may be gone when it runs.
                        final String emailOk = email.getText().toString().trim();
                        final JitSDK sdk = JitSDK.getInstance(getActivity());
                        // AsyncTask.execute queues the Runnable on AsyncTask's shared serial
                        // executor, so it waits behind any other AsyncTask work in the app.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {

                                // Each callback checks getActivity first. If the fragment has been
                                // detached meanwhile, the result is dropped, no dialog appears and
                                // the field stays unfocusable.
                                sdk.ResetPassword(emailOk, new ApiListener() {
                                    @Override
                                    public void OnSuccess(ApiResponse response) {

                                        if(getActivity()!=null)
                                        {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // The confirmation offers only Ok. Pressing it
                                                    // restores the button and hides the progress view if
                                                    // they are still bound, then pops back to the
                                                    // previous screen.
                                                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                                        @Override
                                                        public void onPositiveActionClicked(DialogFragment fragment) {
                                                            super.onPositiveActionClicked(fragment);

                                                            if (getActivity() != null)
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The button is restored before popping, so if the
                                                                        // reused rootView is shown again it is not left in
                                                                        // the in-flight state that makes the delayed check
                                                                        // return early.
                                                                        if (recpassBtn != null) {
                                                                            recpassBtn.setVisibility(View.VISIBLE);
                                                                            recpassProgress.setVisibility(View.GONE);
                                                                        }
                                                                        mFragmentNavigation.pop();
                                                                    }
                                                                });
                                                        }

                                                        @Override
                                                        public void onNegativeActionClicked(DialogFragment fragment) {
                                                            super.onNegativeActionClicked(fragment);

                                                        }
                                                    };

                                                    builder.message(getString(R.string.PassrecContinue))
                                                            .title(getString(R.string.Confirm))
                                                            .positiveAction(getString(R.string.Ok));

                                                    DialogFragment fragment = DialogFragment.newInstance(builder);
                                                    fragment.show(getFragmentManager(), null);

                                                    //prevent double click - enable back focus, unless the view is gone
                                                    if(email != null) {
                                                        email.setFocusableInTouchMode(true);
                                                        email.setFocusable(true);
                                                    }
                                                }
                                            });
                                        }


                                    }

                                    @Override
                                    public void OnFailure(ApiResponse error) {

                                        if(getActivity()!=null)
                                        {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // PASS RECOVERY ERROR-------------------------------------------------------
                                                    if (error.ErrorCode != null && error.ErrorCode == 0) {
                                                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                                            @Override
                                                            public void onPositiveActionClicked(DialogFragment fragment) {
                                                                super.onPositiveActionClicked(fragment);

                                                                if (getActivity() != null)
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (recpassBtn != null) {
                                                                                recpassBtn.setVisibility(View.VISIBLE);
                                                                                recpassProgress.setVisibility(View.GONE);
                                                                            }
                                                                            mFragmentNavigation.pop();
                                                                        }
                                                                    });
                                                            }

                                                            @Override
                                                            public void onNegativeActionClicked(DialogFragment fragment) {
                                                                super.onNegativeActionClicked(fragment);

                                                            }
                                                        };

                                                        builder.message(getString(R.string.PassrecContinue))
                                                                .title(getString(R.string.Confirm))
                                                                .positiveAction(getString(R.string.Ok));

                                                        DialogFragment fragment = DialogFragment.newInstance(builder);
                                                        fragment.show(getFragmentManager(), null);
                                                    } else {
                                                        // The general error offers only a negative Ok
                                                        // button. Dismissing it restores the button so the
                                                        // user can retry, and no navigation happens.
                                                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                                            @Override
                                                            public void onPositiveActionClicked(DialogFragment fragment) {
                                                                super.onPositiveActionClicked(fragment);

                                                            }

                                                            @Override
                                                            public void onNegativeActionClicked(DialogFragment fragment) {
                                                                super.onNegativeActionClicked(fragment);

                                                                if (getActivity() != null)
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // A visible button lets the next tap or Send pass
                                                                            // the hidden-button check again.
                                                                            if (recpassBtn != null) {
                                                                                recpassBtn.setVisibility(View.VISIBLE);
                                                                                recpassProgress.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                    });
                                                            }
                                                        };

                                                        builder.message(getString(R.string.ErrorRecpassGeneral))
                                                                .title(getString(R.string.Error))
                                                                .negativeAction(getString(R.string.Ok));

                                                        DialogFragment fragment = DialogFragment.newInstance(builder);
                                                        fragment.show(getFragmentManager(), null);
                                                    }

                                                    //prevent double click - enable back focus, unless the view is gone
                                                    if(email != null) {
                                                        email.setFocusableInTouchMode(true);
                                                        email.setFocusable(true);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }, 100);
    }


    /**
     * Walks the view tree depth-first from the given view. Each view that is not an EditText gets
     * a touch listener that hides the keyboard; returning false lets the touch continue to the
     * view's own handling, such as scrolling or clicks. Text fields are skipped so that tapping
     * one still opens the keyboard. setOnTouchListener replaces any touch listener a view already
     * had.
     */
    public void setupUI(View view) {


        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyb();
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for(int i=0; i< ((ViewGroup)view).getChildCount(); i++) {
                View innerView =  ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


    /**
     * Does nothing when no view has focus or the focused view has no window token. Otherwise it
     * hides the keyboard for that window and moves focus to mainView, which takes it off the email
     * field.
     */
    private void hideKeyb() {
        if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus().getWindowToken()!=null ) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            mainView.requestFocus();
        }
    }



    /**
     * Unbinding nulls the bound fields while rootView is kept for reuse, so Handler and SDK
     * callbacks still pending see nulls rather than views that are no longer shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    public interface FragmentNavigation {
        public void pushFragment(Fragment fragment);
    }
}
