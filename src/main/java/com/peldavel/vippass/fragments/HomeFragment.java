/*
 * Drives the home screen: a WebView showing a company page, a first-run intro panel, and two
 * button groups that switch between a logged-out login/registration set and a logged-in scanning
 * set. Views are bound with ButterKnife in onCreateView and released in onDestroyView.
 * refreshButtons works out each group's visibility again from JitSDK's login flag, NFC hardware
 * and MainActivity's network receiver. Click handlers push SDK fragments through the navigation
 * controller fetched in onCreate. Facebook login is a callback chain that returns to the UI thread
 * at each step before touching views. Logout clears the stored token and the SDK login state, then
 * refreshes the buttons.
 */
package com.peldavel.vippass.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.peldavel.jitsdk.ApiListener;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.fragments.JitBarcodeFragment;
import com.peldavel.jitsdk.fragments.JitBarcodeZxingFragment;
import com.peldavel.jitsdk.fragments.JitMyContentsFragment;
import com.peldavel.jitsdk.fragments.JitNfcFragment;
import com.peldavel.jitsdk.helper.ApiResponse;
import com.peldavel.jitsdk.helper.FragNavController;
import com.peldavel.vippass.MainActivity;
import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.Constants;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

import java.io.InputStream;
import java.net.URL;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Fetched from MainActivity in onCreate and used by every navigation click handler; if it is
     * null, the push throws and the handler's catch block ends the click silently.
     */
    private FragNavController mFragmentNavigation;
    /**
     * Survives view destruction: it is inflated only while null, so coming back to this fragment
     * reuses the same view tree.
     */
    private View rootView;
    /**
     * ButterKnife unbinding sets the bound view fields back to null, so runnables or SDK callbacks
     * that arrive after onDestroyView can find null views; the null checks and catch blocks cover
     * that case.
     */
    private Unbinder unbinder;

    @BindView(R.id.home_webview)
    WebView webView;

    @BindView(R.id.home_webview_progress)
    ProgressView webviewProgress;

    @BindView(R.id.home_loginview)
    ConstraintLayout loginView;
    @BindView(R.id.home_buttons)
    ConstraintLayout buttonsView;
    @BindView(R.id.home_accedi)
    Button loginBtn;
    @BindView(R.id.home_registrati)
    Button registrationBtn;
    @BindView(R.id.home_nfc)
    Button nfcBtn;
    @BindView(R.id.home_contenuti)
    Button tagBtn;
    @BindView(R.id.home_qrcode)
    Button qrcodeBtn;
    @BindView(R.id.home_barcode)
    Button barcodeBtn;
    @BindView(R.id.home_logout)
    Button logoutBtn;
    @BindView(R.id.home_assente)
    ConstraintLayout assenteView;
    @BindView(R.id.home_facebook)
    public Button facebookBtn;
    @BindView(R.id.home_facebook_progress)
    public ProgressView facebookBtnProgress;
    @BindView(R.id.home_google)
    public Button googleBtn;
    @BindView(R.id.home_google_progress)
    public ProgressView googleBtnProgress;
    @BindView(R.id.home_info2)
    ImageButton info2Btn;

    @BindView(R.id.home_startview)
    ConstraintLayout startView;

    /**
     * Application-wide state fetched from DataManager in onCreateView; it holds the first-run flag
     * and any pending push notification id and barcode read by refreshButtons.
     */
    private MyStateManager stateManager;

    private FBLoginCallback fbLoginCallback;


    public interface FragmentNavigation {
        public void pushFragment(Fragment fragment);
    }

    /**
     * Contract for MainActivity.loginFacebook: on success the LoginResult's access token is
     * exchanged with JitSDK; on error the message string is received but only used as a cue to
     * restore the Facebook button.
     */
    public interface FBLoginCallback {
        public void onFBLoginOk(LoginResult loginResult);
        public void onFBLoginError(String error);
    }

    public HomeFragment() {
    }

    /**
     * The page number is stored under "instance" in the arguments; onCreate and onCreateView here
     * do not read it back.
     */
    public static HomeFragment newInstance(int page) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("instance", page);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity; the controller is read once, so this fragment keeps
        // that same instance for its whole life.
        mFragmentNavigation = ((MainActivity) getActivity()).mNavController;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu is turned off and invalidated so the activity rebuilds it without this
        // fragment's items, and portrait is forced while the home screen is shown.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Constants.DEBUG) {
            Log.d(TAG, "onCreateView");
        }

        // Only the first call inflates; later calls return the kept rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // Binding runs on every call, even for a reused rootView, because onDestroyView unbound
        // the fields last time.
        unbinder = ButterKnife.bind(this, rootView);

        stateManager = ((DataManager) getActivity().getApplicationContext()).getStateManager();

        WebSettings webSettings = webView.getSettings();
        // The page runs with JavaScript and DOM storage enabled, and the transparent background
        // lets the fragment's own layout show behind it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner shows from onPageStarted to onPageFinished; the null check covers
                // page callbacks that arrive after the views were unbound.
                if (webviewProgress != null) {
                    webviewProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webviewProgress != null) {
                    webviewProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView the app has handled the navigation, and since
                // nothing else is done, tapping a link inside the page leaves the page where it
                // is.
                return true;
            }
        });
        // The company id from Constants is passed as the companyid query parameter, so the page
        // shows that company's content.
        webView.loadUrl("https://tagapp.example/wherearetag.html?companyid=" + Constants.kCompanyId);

        // The intro panel is shown only while the first-run flag is set; continueAction clears it.
        if (!stateManager.getIsFirst()) {
            startView.setVisibility(View.GONE);
        } else {
            startView.setVisibility(View.VISIBLE);
        }

        refreshButtons();

        // Report to Analytics
        MyStateManager.trackAnalytics(getActivity(), "home");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Safe to call from any thread: the body is posted with runOnUiThread, and nothing happens
     * once the fragment has no activity. Logged out shows only loginView. Logged in shows
     * buttonsView; NFC needs both the hardware feature and a connection, and the qrcode, barcode,
     * logout and info2 buttons need a connection, otherwise the assente panel shows instead.
     * Example: logged in, NFC present, offline gives nfcBtn GONE, assenteView VISIBLE and all four
     * buttons GONE. tagBtn is never toggled here. Any exception, such as a null view after
     * unbinding, leaves visibilities as they were.
     */
    public void refreshButtons() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (JitSDK.getInstance(getActivity()).getIsLogged()) {
                            loginView.setVisibility(View.GONE);
                            buttonsView.setVisibility(View.VISIBLE);

                            if (getActivity().getPackageManager() != null && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) && ((MainActivity) getActivity()).networkStateReceiver.isConnected()) {
                                nfcBtn.setVisibility(View.VISIBLE);
                            } else {
                                nfcBtn.setVisibility(View.GONE);
                            }

                            // The Handler is created inside the UI runnable, so it posts to the
                            // main looper. The notification is read again when the delay ends, and
                            // getActivity is checked again because the fragment may detach during
                            // those 300 ms.
                            if (stateManager.getUserNotification() != null) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) ((MainActivity) getActivity()).showPushId(stateManager.getUserNotification(), stateManager.getUserNotificationBarcode());
                                    }
                                }, 300);
                            }

                            if (((MainActivity) getActivity()).networkStateReceiver.isConnected()) {
                                assenteView.setVisibility(View.GONE);
                                qrcodeBtn.setVisibility(View.VISIBLE);
                                barcodeBtn.setVisibility(View.VISIBLE);
                                logoutBtn.setVisibility(View.VISIBLE);
                                info2Btn.setVisibility(View.VISIBLE);
                            } else {
                                assenteView.setVisibility(View.VISIBLE);
                                qrcodeBtn.setVisibility(View.GONE);
                                barcodeBtn.setVisibility(View.GONE);
                                logoutBtn.setVisibility(View.GONE);
                                info2Btn.setVisibility(View.GONE);
                            }
                        } else {
                            loginView.setVisibility(View.VISIBLE);
                            buttonsView.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Codes 3, 4 and 5 map to specific messages, and any other code gets the general one. The
     * Double is truncated by intValue, so 4.0 selects the Google message. A null errorCode gets
     * the general one.
     */
    public void loginError(Double errorCode) {

        String message = getString(R.string.ErrorLoginGeneral);

        switch (errorCode == null ? 0 : errorCode.intValue()) {
            case 3:
                message = getString(R.string.ErrorLoginInvalid);
                break;
            case 4:
                message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Google");
                break;
            case 5:
                message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Facebook");
                break;
        }

        // Both overrides only call super; the single button is the negative action labelled Ok, so
        // all the user can do is close the dialog.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.message(message).title(getString(R.string.Error)).negativeAction(getString(R.string.Ok));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // getFragmentManager needs the fragment to be attached; the Facebook callbacks reach here
        // only after checking getActivity.
        fragment.show(getFragmentManager(), null);
    }

    @OnClick({R.id.home_qrcode})
    public void qrcodeAction(final Button mBtn) {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.toLowerCase().contains("huawei")) {
                mFragmentNavigation.push(JitBarcodeZxingFragment.newInstance(0));
            } else {
                mFragmentNavigation.push(JitBarcodeFragment.newInstance(0));
            }
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_barcode})
    public void barcodeAction(final Button mBtn) {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.toLowerCase().contains("huawei")) {
                mFragmentNavigation.push(JitBarcodeZxingFragment.newInstance(1));
            } else {
                mFragmentNavigation.push(JitBarcodeFragment.newInstance(1));
            }
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_nfc})
    public void nfcAction(final Button mBtn) {
        try {
            mFragmentNavigation.push(JitNfcFragment.newInstance(0));
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_contenuti})
    public void tagAction(final Button mBtn) {
        try {
            mFragmentNavigation.push(JitMyContentsFragment.newInstance(0));
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_logout})
    public void logoutAction() {

        try {

            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);

                    try {
                        SharedPreferences preferences = getActivity().getSharedPreferences("JitSDK", Context.MODE_PRIVATE);
                        if (preferences.contains("JitSDK.userToken")) {
                            preferences.edit().remove("JitSDK.userToken").apply();
                        }

                        ((MainActivity) getActivity()).logoutFirebase();

                        JitSDK.getInstance(getActivity()).setIsLogged(false);
                        JitSDK.getInstance(getActivity()).setUserJwt(null);

                        refreshButtons();

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.message(getString(R.string.LogoutSure)).title(getString(R.string.Confirm)).positiveAction(getString(R.string.Ok)).negativeAction(getString(R.string.Cancel));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), null);

        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_facebook})
    public void facebookAction(final Button mBtn) {
        try {
            facebookBtn.setVisibility(View.INVISIBLE);
            facebookBtnProgress.setVisibility(View.VISIBLE);

            ((MainActivity) getActivity()).loginFacebook(new FBLoginCallback() {
                @Override
                public void onFBLoginOk(final LoginResult loginResult) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String token = loginResult.getAccessToken().getToken();

                                JitSDK.getInstance(getActivity()).SigninFacebook(token, Constants.kCompanyId, null, null, null, null, true, new ApiListener() {
                                    @Override
                                    public void OnSuccess(final ApiResponse result) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // A null or empty Result counts as failure even
                                                    // though OnSuccess was called; for example,
                                                    // ErrorCode 5.0 then shows the Facebook-specific
                                                    // login error.
                                                    if (result.Result != null && !result.Result.equals("")) {

                                                        ((MainActivity) getActivity()).refreshPush();

                                                        facebookBtn.setVisibility(View.VISIBLE);
                                                        facebookBtnProgress.setVisibility(View.GONE);

                                                        refreshButtons();
                                                    } else {
                                                        loginError(result.ErrorCode);

                                                        facebookBtn.setVisibility(View.VISIBLE);
                                                        facebookBtnProgress.setVisibility(View.GONE);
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

                                                    loginError(error.ErrorCode);

                                                    facebookBtn.setVisibility(View.VISIBLE);
                                                    facebookBtnProgress.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onFBLoginError(final String error) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                facebookBtn.setVisibility(View.VISIBLE);
                                facebookBtnProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_google})
    public void googleAction(final Button mBtn) {

        try {
            googleBtn.setVisibility(View.INVISIBLE);
            googleBtnProgress.setVisibility(View.VISIBLE);

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) getActivity()).mGoogleApiClient);
            ((MainActivity) getActivity()).startActivityForResult(signInIntent, 2);

        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_accedi})
    public void loginAction(final Button mBtn) {
        try {
            mFragmentNavigation.push(LoginFragment.newInstance(0));
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_registrati})
    public void registrationAction(final Button mBtn) {
        try {
            mFragmentNavigation.push(RegistrationFragment.newInstance(0));
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_info, R.id.home_info2})
    public void startAction() {
        try {
            startView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.home_continue})
    public void continueAction() {
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences("VipPass", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("isFirst", false).apply();

            stateManager.setIsFirst(false);
            startView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }


    /**
     * Loads an image from a URL on a background thread, showing a spinner in place of the image
     * view while it works.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        ProgressView bmProgress;

        public DownloadImageTask(ImageView bmImage, ProgressView bmProgress) {
            this.bmImage = bmImage;
            this.bmProgress = bmProgress;
        }

        @Override
        protected void onPreExecute() {
            bmImage.setVisibility(View.GONE);
            bmProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view; it is shown again either way, and the spinner
            // is hidden.
            bmImage.setImageBitmap(result);
            bmImage.setVisibility(View.VISIBLE);
            bmProgress.setVisibility(View.GONE);
        }
    }
}
