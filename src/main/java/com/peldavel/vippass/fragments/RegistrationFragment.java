/*
 * Runs a sign-up form inside MainActivity's fragment navigation. The form has text fields for
 * email and two passwords, a sesso list dialog, an eta date picker, a terms checkbox and two
 * accept/decline radio pairs. Listeners wired in onCreateView restyle a text field when its focus
 * changes. regAction runs from the button or from the send key of password2. It checks the whole
 * form 100 ms later and, if the form passes, calls JitSDK.SignupYC on a background thread whose
 * callbacks return to the UI thread. Success shows a confirmation that leads to LoginFragment, and
 * an error goes through registerError. While a request is in flight the button is hidden and the
 * three text fields are unfocusable, and the failure paths shown to the user unlock them again.
 */
package com.peldavel.vippass.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
import com.peldavel.jitsdk.helper.DatePickerDialogFragment;
import com.peldavel.jitsdk.helper.FragNavController;
import com.peldavel.vippass.MainActivity;
import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.Constants;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.ProgressView;

import java.util.Calendar;

/**
 * Implements DatePickerDialog.OnDateSetListener so that the DatePickerDialogFragment opened from
 * etaView can hand the chosen date back through onDateSet.
 */
public class RegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Log tag, the simple class name.
     */
    private static final String TAG = RegistrationFragment.class.getSimpleName();
    private MyStateManager stateManager;

    /**
     * Last date chosen for eta, or today's date until one is picked. mMonth is zero-based as in
     * Calendar and DatePicker, so January is 0, and both formatters add 1 before printing.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Holds the jitsessoValues entry at the index picked in the sesso dialog, and stays null until
     * a pick is made; regAction sends it unchanged as the sex argument of SignupYC.
     */
    private String sessoValue = null;

    /**
     * Takes focus in hideKeyb once the keyboard is closed, so no text field keeps focus.
     */
    @BindView(R.id.registration_constraintLayout)
    ConstraintLayout mainView;

    /**
     * Each RelativeLayout around a text field carries that field's background, switched between
     * edittext_bg and edittext_bg_error by the focus listeners and the password mismatch dialog.
     */
    @BindView(R.id.registration_email_view)
    RelativeLayout emailView;
    @BindView(R.id.registration_email)
    MaterialEditText email;

    @BindView(R.id.registration_password_view)
    RelativeLayout passwordView;
    @BindView(R.id.registration_password)
    MaterialEditText password;

    @BindView(R.id.registration_password2_view)
    RelativeLayout password2View;
    @BindView(R.id.registration_password2)
    MaterialEditText password2;

    @BindView(R.id.registration_sesso_view)
    RelativeLayout sessoView;
    /**
     * Shows the chosen label from jitsesso; only sessoValue, not this text, is sent.
     */
    @BindView(R.id.registration_sesso)
    TextView sesso;
    @BindView(R.id.registration_eta_view)
    RelativeLayout etaView;
    /**
     * Shows the picked date as dd/MM/yyyy. Empty text means no date was chosen, which onCreateView
     * and regAction both test.
     */
    @BindView(R.id.registration_eta)
    TextView eta;

    /**
     * Terms text that scrolls within itself; its touch listener adjusts how the enclosing scroll
     * view intercepts the gesture.
     */
    @BindView(R.id.registration_terms)
    TextView regTerms;
    /**
     * Must be checked, or regAction stops at the terms check.
     */
    @BindView(R.id.registration_terms_check)
    CheckBox checkTerms;

    /**
     * Both radios of this pair are read in regAction: one of them must be checked, but only the
     * state of checkIndMerOn is sent.
     */
    @BindView(R.id.registration_indmer)
    TextView regIndMer;
    @BindView(R.id.registration_indmer_check_accept)
    RadioButton checkIndMerOn;
    @BindView(R.id.registration_indmer_check_naccept)
    RadioButton checkIndMerOff;

    /**
     * Same rule as the IndMer pair: one radio must be checked, and only checkPromOn's state is
     * sent.
     */
    @BindView(R.id.registration_prom)
    TextView regProm;
    @BindView(R.id.registration_prom_check_accept)
    RadioButton checkPromOn;
    @BindView(R.id.registration_prom_check_naccept)
    RadioButton checkPromOff;

    /**
     * Its visibility acts as the in-flight flag: set GONE just before SignupYC and back to VISIBLE
     * when a result or error comes back.
     */
    @BindView(R.id.registration_btn)
    Button regBtn;
    /**
     * Shown in place of regBtn for the same span.
     */
    @BindView(R.id.registration_btn_progress)
    ProgressView regProgress;

    /**
     * Root handed to setupUI; its own touch listener is then replaced later in onCreateView.
     */
    @BindView(R.id.registration_scrollView)
    ScrollView scrollView;

    /**
     * Opens PopupPrivacyFragment as a dialog.
     */
    @BindView(R.id.registration_info)
    ImageButton regInfo;

    /**
     * Inflated once per fragment instance and returned again whenever the view is recreated, so
     * text, checks and radios already entered stay on screen.
     */
    private View rootView;

    /**
     * Navigation controller owned by MainActivity, read in onCreate and used to pop this fragment
     * or push LoginFragment.
     */
    private FragNavController mFragmentNavigation;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment;
     * newInstance is the factory that also sets arguments.
     */
    public RegistrationFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Stores the given integer under "instance" in the arguments Bundle, which the framework keeps
     * across recreation of the fragment.
     */
    public static RegistrationFragment newInstance(int instance) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putInt("instance", instance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host activity to MainActivity, so hosting this fragment in any other activity
     * throws ClassCastException here. mNavController must already be set on the activity, or the
     * later pop and push calls throw NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentNavigation = ((MainActivity) getActivity()).mNavController;
    }


    /**
     * Builds or reuses the form view, binds it, then wires touch, validation, picker and dialog
     * listeners. Binding has to come first because every listener below reads the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns the options menu off and forces portrait; any exception from these calls, such as
        // a null activity, is ignored so the view is still built.
        setHasOptionsMenu(false);
        try {
            getActivity().invalidateOptionsMenu();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}


        // Only the first call inflates; later calls hand back the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        }
        // Binding runs on every call, because onDestroyView unbinds and ButterKnife then leaves
        // the bound fields null.
        unbinder = ButterKnife.bind(this, rootView);

        // The application object is cast to DataManager, so an app whose Application class is not
        // DataManager throws ClassCastException here.
        stateManager = ((DataManager)getActivity().getApplicationContext()).getStateManager();

        //nascondi tastiera se viene cliccato qualsiasi punto che non sia una editbox
        setupUI(scrollView);

        // Set scrolling
        regTerms.setMovementMethod(new ScrollingMovementMethod());
        regIndMer.setMovementMethod(new ScrollingMovementMethod());
        regProm.setMovementMethod(new ScrollingMovementMethod());

        // Scroll ALL EVENT
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // A view holds one touch listener, so this replaces the keyboard-hiding listener that
            // setupUI just gave scrollView. On any touch it releases the intercept lock on the
            // parent chains of the three scrolling texts, and returning false leaves the event to
            // normal handling.
            public boolean onTouch(View v, MotionEvent event) {
                regTerms.getParent().requestDisallowInterceptTouchEvent(false);
                regIndMer.getParent().requestDisallowInterceptTouchEvent(false);
                regProm.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Also replaces the setupUI listener on regTerms. It asks regTerms's parent chain not to
        // intercept and then the other two chains to intercept again, in that order, and returns
        // false so the touch still reaches regTerms.
        regTerms.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                regTerms.getParent().requestDisallowInterceptTouchEvent(true);
                regIndMer.getParent().requestDisallowInterceptTouchEvent(false);
                regProm.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Same pattern for regIndMer, with the lock requested for its own parent chain.
        regIndMer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                regTerms.getParent().requestDisallowInterceptTouchEvent(false);
                regIndMer.getParent().requestDisallowInterceptTouchEvent(true);
                regProm.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Same pattern for regProm, with the lock requested for its own parent chain.
        regProm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                regTerms.getParent().requestDisallowInterceptTouchEvent(false);
                regIndMer.getParent().requestDisallowInterceptTouchEvent(false);
                regProm.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Validate EMAIL
        email.addValidator(new RegexpValidator(null, "^[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"));
        email.setValidateOnFocusLost(true);
        // Runs on both gaining and losing focus. Non-empty text that fails validation gets white
        // text on the error background, while empty or valid text gets black text on the normal
        // one, so leaving an empty field does not mark it.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Guards against the bound field having been set to null after onDestroyView
                // unbinds.
                if (email != null) {
                    if (email.getText() != null) {
                        if (!email.getText().toString().equals("") && !email.validate()) {
                            email.setTextColor(getResources().getColor(R.color.white));
                            emailView.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                        } else {
                            email.setTextColor(getResources().getColor(R.color.black));
                            emailView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                    }
                }
            }
        });

        // Validate PASS
        password.addValidator(new RegexpValidator(null, "^(?=\\s*\\S).*$"));
        // The password pattern accepts any text with at least one non-whitespace character, so "
        // " fails and " a" passes; it sets no length or character rules.
        password.setValidateOnFocusLost(true);
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (password != null) {
                    if (password.getText() != null) {
                        if (!password.getText().toString().equals("") && !password.validate()) {
                            password.setTextColor(getResources().getColor(R.color.white));
                            passwordView.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                        } else {
                            password.setTextColor(getResources().getColor(R.color.black));
                            passwordView.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                    }
                }
            }
        });

        // Validate PASS-2
        password2.addValidator(new RegexpValidator(null, "^(?=\\s*\\S).*$"));
        // password2 gets the same rule; whether it equals password is only checked in regAction.
        password2.setValidateOnFocusLost(true);
        password2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (password2 != null) {
                    if (password2.getText() != null) {
                        if (!password2.getText().toString().equals("") && !password2.validate()) {
                            password2.setTextColor(getResources().getColor(R.color.white));
                            password2View.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                        } else {
                            password2.setTextColor(getResources().getColor(R.color.black));
                            password2View.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                        }
                    }
                }
            }
        });
        // The send key on password2's keyboard starts the same submission as the button and
        // consumes the action; other actions return false and keep their default handling.
        password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    regAction();
                    handled = true;
                }
                return handled;
            }
        });

        // SESSO
        sessoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                // Labels come from jitsesso. The picked index which selects both the label shown
                // in sesso and the value stored in sessoValue, so the two arrays must list entries
                // in the same order, and jitsessoValues needs at least as many entries. Example:
                // which 1 shows sessoLabels[1] and stores sessoValues[1].
                builder.setTitle(getString(R.string.ScegliSesso)).setItems(R.array.jitsesso, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Resources res = getResources();
                                String[] sessoLabels = res.getStringArray(R.array.jitsesso);
                                String[] sessoValues = res.getStringArray(R.array.jitsessoValues);

                                sesso.setText(sessoLabels[which]);
                                sessoValue = sessoValues[which];
                            }
                        });

                builder.create();

                // No cancel handler is set, so dismissing the list leaves sesso and sessoValue as
                // they were.
                builder.show();
            }
        });

        // ETA
        final Calendar calendar = Calendar.getInstance();
        // The date picker opens on today until the user picks a date. After that it reopens on the
        // last picked date, also when the kept form view is shown again.
        if (eta.getText().toString().equals("")) {
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Passes the current date fields under the keys Year, Month (zero-based) and Day to a
        // DatePickerDialogFragment built with this fragment as listener, so the choice arrives in
        // onDateSet; a failure to show it is only logged under ETAVIEW.
        etaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "EtaVide CLICK");
                try {
                    Bundle arguments = new Bundle();
                    arguments.putInt("Year", mYear);
                    arguments.putInt("Month", mMonth);
                    arguments.putInt("Day", mDay);
                    DialogFragment fragment = new DatePickerDialogFragment(RegistrationFragment.this);
                    fragment.setArguments(arguments);
                    fragment.show(getFragmentManager().beginTransaction(), "fragment_date_picker");
                } catch (Exception ex) {
                    Log.e("ETAVIEW",  ex.getLocalizedMessage());
                }

            }
        });

        // INFO
        regInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the popup from a new transaction on this fragment's manager, tagged
                // "dialog".
                PopupPrivacyFragment dialogFragment = new PopupPrivacyFragment();
                dialogFragment.show(getFragmentManager().beginTransaction(), "dialog");
            }
        });

        // Analytics EVENT
        MyStateManager.trackAnalytics(getActivity(), "registration");

        // After the first call this is the same rootView object every time.
        return rootView;
    }


    /**
     * Fragment Navigation interface.
     */
    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }

    // Lista di eventi alla voce OnClick nel XML
    @OnClick({ R.id.registration_logo, R.id.registration_back })
    public void logoAction() {
        // The logo and back views both pop this fragment off MainActivity's navigation stack.
        mFragmentNavigation.pop();
    }
    @OnClick({ R.id.registration_already_btn })
    public void alreadyAction() {
        mFragmentNavigation.popForce();
        mFragmentNavigation.push(LoginFragment.newInstance(0));
    }
    @OnClick({ R.id.registration_btn })
    public void regAction() {

        // Hide keyb
        hideKeyb();

        // disable email
        email.setFocusableInTouchMode(false);
        // Making the fields unfocusable stops edits while the check and request run; each error
        // branch below sets both flags back to true.
        email.setFocusable(false);

        // disable password
        password.setFocusableInTouchMode(false);
        password.setFocusable(false);

        // disable password-2
        password2.setFocusableInTouchMode(false);
        password2.setFocusable(false);

        // A Handler built here uses the looper of the calling thread, which is the UI thread for
        // clicks and editor actions. So the Runnable runs there after 100 ms and may touch views
        // directly.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The button is GONE only while a signup is in flight. Taps queued meanwhile are
                // dropped, so only one request is sent at a time. An unbound one means the form
                // was left meanwhile.
                if (regBtn == null || regBtn.getVisibility() == View.GONE)
                    return;

                // email e password sono diverse da vuoto
                if (email.validate() && password.validate()) {

                    // le password devono coincidere pure
                    if (!password.getText().toString().equals(password2.getText().toString())) {

                        // Password mismatch. The comparison is exact and untrimmed, so "abc"
                        // against "abc " fails here even though the sent password is trimmed
                        // later. The dialog's OK marks password2 with the error style, focuses it
                        // and asks for the keyboard to stay visible.
                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                            @Override
                            public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);
                                // The dialog can outlive the fragment's activity; the null check
                                // then skips the restyle.
                                if (getActivity()!=null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            password2.setTextColor(getResources().getColor(R.color.white));
                                            password2View.setBackground(getResources().getDrawable(R.drawable.edittext_bg_error));
                                            if (password2.requestFocus())
                                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                        }
                                    });
                                }
                            }
                        };

                        // Only a negative button, labelled Ok, is set, so the negative callback
                        // above is what runs on that tap.
                        builder.message(getString(R.string.ErrorRegPass))
                                .title(getString(R.string.Error))
                                .negativeAction(getString(R.string.Ok));

                        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                        // The fields are unlocked right after the dialog is shown, while it is
                        // still open.
                        fragment.show(getFragmentManager(), null);

                        // enable email
                        email.setFocusableInTouchMode(true);
                        email.setFocusable(true);

                        // enable password
                        password.setFocusableInTouchMode(true);
                        password.setFocusable(true);

                        // enable password-2
                        password2.setFocusableInTouchMode(true);
                        password2.setFocusable(true);

                    } else if (!checkTerms.isChecked()) {

                        // Terms not accepted: the dialog's Ok only closes it, and the fields are
                        // unlocked below.
                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                            @Override
                            public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);
                            }
                        };

                        builder.message(getString(R.string.ErrorRegTerms))
                                .title(getString(R.string.Error))
                                .negativeAction(getString(R.string.Ok));

                        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                        fragment.show(getFragmentManager(), null);

                        // enable email
                        email.setFocusableInTouchMode(true);
                        email.setFocusable(true);

                        // enable password
                        password.setFocusableInTouchMode(true);
                        password.setFocusable(true);

                        // enable password-2
                        password2.setFocusableInTouchMode(true);
                        password2.setFocusable(true);

                    } else if (!checkIndMerOn.isChecked() && !checkIndMerOff.isChecked()) {

                        // Neither radio of the IndMer pair is checked. Choosing decline counts as
                        // an answer; only having no choice at all is an error.
                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                            @Override
                            public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);
                            }
                        };

                        builder.message(getString(R.string.ErrorRegIndMerc))
                                .title(getString(R.string.Error))
                                .negativeAction(getString(R.string.Ok));

                        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                        fragment.show(getFragmentManager(), null);

                        // enable email
                        email.setFocusableInTouchMode(true);
                        email.setFocusable(true);

                        // enable password
                        password.setFocusableInTouchMode(true);
                        password.setFocusable(true);

                        // enable password-2
                        password2.setFocusableInTouchMode(true);
                        password2.setFocusable(true);

                    } else if (!checkPromOn.isChecked() && !checkPromOff.isChecked()) {

                        // Same rule for the Prom pair.
                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                            @Override
                            public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);
                            }
                        };

                        builder.message(getString(R.string.ErrorRegProm))
                                .title(getString(R.string.Error))
                                .negativeAction(getString(R.string.Ok));

                        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                        fragment.show(getFragmentManager(), null);

                        // enable email
                        email.setFocusableInTouchMode(true);
                        email.setFocusable(true);

                        // enable password
                        password.setFocusableInTouchMode(true);
                        password.setFocusable(true);

                        // enable password-2
                        password2.setFocusableInTouchMode(true);
                        password2.setFocusable(true);

                    } else if (email!=null) {
                        // If any bound field or its text is null here, the method ends with no
                        // request, no dialog and the fields still unfocusable.
                        if (email.getText()!=null) {
                            if (password!=null) {
                                if (password.getText()!=null) {

                                    // Trimmed copies; an exception while reading leaves "".
                                    // Example: a password typed as " pw " is sent as "pw".
                                    String emailStr = "";
                                    try { emailStr = email.getText().toString().trim(); } catch (Exception ex) { }
                                    String passStr = "";
                                    try { passStr = password.getText().toString().trim(); } catch (Exception ex) { }
                                    // True only when the accept radio is checked, so decline sends
                                    // false.
                                    final Boolean indMer = checkIndMerOn.isChecked();
                                    final Boolean prom = checkPromOn.isChecked();

                                    // eta formatted
                                    String etaStr = null;
                                    // Converts the date fields to yyyy-MM-dd: mYear 1990, mMonth
                                    // 0, mDay 5 give monthInt 1 and "1990-01-05". An empty eta
                                    // leaves etaStr null, which is passed on as age.
                                    if (!eta.getText().toString().equals("")) {
                                        String etaDay, etaMonth, etaYear;
                                        int monthInt = mMonth + 1;
                                        etaDay = mDay < 10 ? "0" + mDay : "" + mDay;
                                        etaMonth = monthInt < 10 ? "0" + monthInt : "" + monthInt;
                                        etaYear = "" + mYear;
                                        etaStr = etaYear + "-" + etaMonth + "-" + etaDay;
                                    }

                                    // Final copies fixed at this moment, as the inner Runnable and
                                    // listener require; later changes to the form do not alter
                                    // what is sent.
                                    final String emailOk = emailStr;
                                    final String passwordOk = passStr;
                                    final String age = etaStr;
                                    final String sex = sessoValue;

                                    // Marks the request as in flight. The text fields stay locked
                                    // until a result dialog or an error restores them.
                                    regBtn.setVisibility(View.GONE);
                                    regProgress.setVisibility(View.VISIBLE);
                                    final JitSDK sdk = JitSDK.getInstance(getActivity());

                                    // AsyncTask.execute runs the Runnable on AsyncTask's shared
                                    // serial executor, off the UI thread. SignupYC is called from
                                    // there, and each callback moves its view work back with
                                    // runOnUiThread.
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Arguments in order: trimmed email, trimmed password,
                                            // an empty string, sessoValue, the yyyy-MM-dd date or
                                            // null, Constants.kCompanyId, false, the IndMer accept
                                            // flag and the Prom accept flag.
                                            sdk.SignupYC(
                                                    emailOk,
                                                    passwordOk,
                                                    "",
                                                    sex,
                                                    age,
                                                    Constants.kCompanyId,
                                                    false,
                                                    indMer,
                                                    prom,
                                                    new ApiListener() {
                                                        @Override
                                                        public void OnSuccess(final ApiResponse result) {
                                                            // If the fragment has no activity by now, the result
                                                            // is dropped and nothing on screen changes.
                                                            if (getActivity() != null) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // A non-null Result is treated as success; a null
                                                                        // one takes the error path with ErrorCode.
                                                                        if (result.Result != null) {
                                                                            // This already runs on the UI thread, so
                                                                            // runOnUiThread executes the block at once.
                                                                            if (getActivity() != null) {
                                                                                getActivity().runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {

                                                                                        try {

                                                                                            // Confirmation dialog with only a positive Ok. That
                                                                                            // tap restores the button and goes to LoginFragment
                                                                                            // through alreadyAction, and any exception from
                                                                                            // unbound views is ignored.
                                                                                            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                                                                                @Override
                                                                                                public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                                                                                                    super.onPositiveActionClicked(fragment);

                                                                                                    if (getActivity() != null) {
                                                                                                        getActivity().runOnUiThread(new Runnable() {
                                                                                                            @Override
                                                                                                            public void run() {

                                                                                                                try {
                                                                                                                    regBtn.setVisibility(View.VISIBLE);
                                                                                                                    regProgress.setVisibility(View.GONE);
                                                                                                                    alreadyAction();
                                                                                                                } catch (Exception ex) {
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                                                                                                    super.onNegativeActionClicked(fragment);
                                                                                                }
                                                                                            };

                                                                                            builder.message(getString(R.string.RegConfirm))
                                                                                                    .title(getString(R.string.Confirm))
                                                                                                    .positiveAction(getString(R.string.Ok));

                                                                                            com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                                                                                            fragment.show(getFragmentManager(), null);

                                                                                        } catch (Exception exception) {
                                                                                            // No dialog could be shown (e.g. the app was left): the form, if still bound, is given back.
                                                                                            try {
                                                                                                regBtn.setVisibility(View.VISIBLE);
                                                                                                regProgress.setVisibility(View.GONE);
                                                                                                email.setFocusableInTouchMode(true);
                                                                                                email.setFocusable(true);
                                                                                                password.setFocusableInTouchMode(true);
                                                                                                password.setFocusable(true);
                                                                                                password2.setFocusableInTouchMode(true);
                                                                                                password2.setFocusable(true);
                                                                                            } catch (Exception ex) { }
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }

                                                                        } else {
                                                                            // The button and progress are restored before
                                                                            // registerError, which shows the message and unlocks
                                                                            // the fields.
                                                                            regBtn.setVisibility(View.VISIBLE);
                                                                            regProgress.setVisibility(View.GONE);
                                                                            registerError(result.ErrorCode);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void OnFailure(final ApiResponse error) {
                                                            if (getActivity() != null) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        regBtn.setVisibility(View.VISIBLE);
                                                                        regProgress.setVisibility(View.GONE);
                                                                        registerError(error.ErrorCode);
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
                    }
                } else {
                    // Email or password failed its validator, for example an empty password or an
                    // email with no dot after the @. The OK callback focuses the email field even
                    // when only the password failed.
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                        @Override
                        public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);
                        }

                        @Override
                        public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                            if (email.requestFocus())
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    };

                    builder.message(getString(R.string.ErrorRegCredentials))
                            .title(getString(R.string.Error))
                            .negativeAction(getString(R.string.Ok));

                    com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
                    fragment.show(getFragmentManager(), null);

                    // enable email
                    email.setFocusableInTouchMode(true);
                    email.setFocusable(true);

                    // enable password
                    password.setFocusableInTouchMode(true);
                    password.setFocusable(true);

                    // enable password-2
                    password2.setFocusableInTouchMode(true);
                    password2.setFocusable(true);
                }
            }
        }, 100);

    }

    /**
     * Shows the error for a failed signup and re-enables the text fields. Codes from 2 to 6
     * inclusive mean an account already exists. Because the code is a Double, values between those
     * bounds such as 2.5 also count. Every other code, or none, gets the general message.
     */
    private void registerError(final Double errorCode) {

        String errorMsg;

        // Example: errorCode 3.0 selects ErrorRegAlready, while 7.0 or null selects
        // ErrorRegGeneral. The OK callback repeats the same test to decide whether to leave.
        if (errorCode != null && errorCode>=2 && errorCode<=6) {
            errorMsg = getString(R.string.ErrorRegAlready);
        } else {
            errorMsg = getString(R.string.ErrorRegGeneral);
        }

        // Any exception while building or showing the dialog is swallowed, so the unlock below
        // still runs.
        try {

            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                    // OK on an already-registered code pops this fragment to the previous screen;
                    // any other code leaves the form open for another try.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // already registered: go back
                                if (errorCode != null && errorCode>=2 && errorCode<=6) {
                                    mFragmentNavigation.pop();
                                }
                            }
                        });
                    }
                }
            };

            builder.message(errorMsg)
                    .title(getString(R.string.Error))
                    .negativeAction(getString(R.string.Ok));

            com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), null);
        }
        catch (Exception ex) {}

        // Unlocks in its own try, so a field nulled by unbinding does not throw out of this
        // method.
        try {
            // enable email
            email.setFocusableInTouchMode(true);
            email.setFocusable(true);

            // enable password
            password.setFocusableInTouchMode(true);
            password.setFocusable(true);

            // enable password-2
            password2.setFocusableInTouchMode(true);
            password2.setFocusable(true);
        }
        catch (Exception ex) {}

    }

    /**
     * Walks the view tree depth-first from the given view. Every view that is not an EditText gets
     * a touch listener that hides the keyboard and returns false, so the touch is still handled
     * normally. Only views present at the call are covered, and a later setOnTouchListener on any
     * of them replaces this listener, as onCreateView does for scrollView and the three scrolling
     * texts.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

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

    /**
     * Hides the keyboard only when the activity has a focused view attached to a window, using
     * that view's token, then moves focus to mainView. It needs an attached activity, since
     * getActivity() is dereferenced directly.
     */
    private void hideKeyb() {
        if (getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                mainView.requestFocus();
            }
        }
    }


    /*
    Date Picker
     */
    private void updateData() {
        String etaDay, etaMonth, etaYear;
        int monthInt = mMonth + 1;
        etaDay = mDay < 10 ? "0" + mDay : "" + mDay;
        etaMonth = monthInt < 10 ? "0" + monthInt : "" + monthInt;
        etaYear = "" + mYear;
        eta.setText(new StringBuilder().append(etaDay).append("/").append(etaMonth).append("/").append(etaYear));
    }

    /**
     * The picker reports a zero-based month. The values are stored for the next picker opening and
     * for regAction, then the text is refreshed.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        updateData();
    }

    /**
     * Unbinding sets the bound view fields to null. Pending Handler runnables and SDK callbacks
     * still refer to them, hence their null checks and try blocks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
