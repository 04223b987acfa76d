/*
 * Builds the home screen: a two-column grid of four feature tiles (QR code, barcode, NFC,
 * contents), an info WebView, a first-run intro panel and login controls for email, Facebook and
 * Google. onCreateView rebuilds the tile list, then refreshButtons decides which tiles are enabled
 * and reorders them so enabled ones come first in the list the adapter shows. It decides from
 * login state, connectivity, an allowed-type list and NFC hardware. Tile clicks and login buttons
 * push fragments through the activity's FragNavController. The social login flows chain
 * asynchronous SDK calls, hop back to the UI thread and check the activity after each step, and a
 * successful login or logout ends in refreshButtons.
 */
package com.peldavel.vippass.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.peldavel.jitsdk.ApiListener;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.PrivacyListener;
import com.peldavel.jitsdk.adapter.HomeGridAdapter;
import com.peldavel.jitsdk.fragments.JitBarcodeFragment;
import com.peldavel.jitsdk.fragments.JitBarcodeZxingFragment;
import com.peldavel.jitsdk.fragments.JitMyContentsGridFragment;
import com.peldavel.jitsdk.fragments.JitNfcFragment;
import com.peldavel.jitsdk.fragments.JitPrivacyFragment;
import com.peldavel.jitsdk.helper.ApiResponse;
import com.peldavel.jitsdk.helper.FragNavController;
import com.peldavel.jitsdk.helper.ObscuredSharedPreferences;
import com.peldavel.vippass.MainActivity;
import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.peldavel.vippass.helper.Constants.DEBUG;
import static com.peldavel.vippass.helper.Constants.kCompanyId;

/**
 * Meant to be hosted by MainActivity: onCreate, refreshButtons and the login paths all cast
 * getActivity() to it to reach its navigation controller, network receiver, sign-in client and
 * push helpers.
 */
public class HomeGridFragment extends Fragment {

    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }
    /**
     * Navigation stack owned by MainActivity and fetched in onCreate; every tile click and the
     * login, registration and privacy screens are pushed onto it, so it must be set before any of
     * those handlers run.
     */
    private FragNavController mFragmentNavigation;

    private static final String TAG = HomeGridFragment.class.getSimpleName();
    private View rootView;
    private MyStateManager stateManager;

    /**
     * Master tile list in fixed order (QR code, barcode, NFC, contents); refreshButtons changes
     * each map's "enabled" value in place.
     */
    private ArrayList<HashMap<String, String>> list;
    /**
     * Holds the same map objects as list, reordered with enabled tiles first; this ArrayList
     * instance is the one handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private ArrayList<HashMap<String, String>> listSorted;
    /**
     * Allowed tile types; when it has entries, refreshButtons enables only the types listed here
     * and skips the NFC hardware check.
     */
    private ArrayList<String> buttons;

    @BindView(R.id.home_accedi) Button loginBtn;
    @BindView(R.id.home_registrati) Button registrationBtn;
    @BindView(R.id.home_buttons) ConstraintLayout buttonsView;
    @BindView(R.id.home_loginview) ConstraintLayout loginView;
    @BindView(R.id.home_startview) ConstraintLayout startView;
    @BindView(R.id.home_assente) ConstraintLayout assenteView;
    @BindView(R.id.home_facebook) public Button facebookBtn;
    /**
     * Each social button has a progress view that takes its place while that login is running.
     */
    @BindView(R.id.home_facebook_progress) public ProgressView facebookBtnProgress;
    @BindView(R.id.home_google) public Button googleBtn;
    @BindView(R.id.home_google_progress) public ProgressView googleBtnProgress;
    @BindView(R.id.home_webview) WebView webView;
    @BindView(R.id.home_webview_progress) ProgressView webviewProgress;
    @BindView(R.id.home_logout) Button logoutBtn;
    @BindView(R.id.home_info2) ImageButton info2Btn;
    @BindView(R.id.home_recyclerview) RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomeGridAdapter adapter;
    private Unbinder unbinder;




    /**
     * The lists are created here, not in onCreateView, so they belong to the fragment instance and
     * survive a view rebuild together with the cached adapter that points at listSorted.
     */
    public HomeGridFragment() {
        list = new ArrayList<>();
        listSorted = new ArrayList<>();
        buttons = new ArrayList<>();

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the given number under the "instance" argument key and relies on the public
     * no-argument constructor, which the platform also uses when it recreates the fragment.
     */
    public static HomeGridFragment newInstance(int instance) {
        HomeGridFragment fragment = new HomeGridFragment();
        Bundle args = new Bundle();
        args.putInt("instance", instance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; the controller is read once and reused
        // for the fragment's lifetime.
        mFragmentNavigation = ((MainActivity)getActivity()).mNavController;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time the view is created, the fragment's menu is switched off and the activity is
        // forced to portrait, so coming back from a pushed fragment restores both.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (DEBUG) Log.d(TAG, "onCreateView");

        // The inflated hierarchy is kept across onDestroyView, so a view rebuilt from the back
        // stack reuses it; binding is redone every time because onDestroyView unbinds.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_homegrid, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The application object must be DataManager; its state manager supplies the first-run
        // flag and the pending user notification.
        stateManager = ((DataManager) getActivity().getApplicationContext()).getStateManager();
        // configure webview
        WebSettings webSettings = webView.getSettings();
        // Script and DOM storage are turned on for the embedded page, and the background is made
        // transparent so the fragment's layout shows behind it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress view may already be null here if ButterKnife unbound the fragment
                // before the page callback arrived.
                if (webviewProgress != null) webviewProgress.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                if (webviewProgress != null) webviewProgress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                // Returning true marks every navigation request as handled, so a link tapped
                // inside the page loads nothing in this WebView; only loadUrl changes its content.
                return true;
            }
        });
        // The company id from Constants is appended as the companyid query parameter of the page
        // request.
        webView.loadUrl("https://tags.example/wherearetag.html?companyid=" + kCompanyId);

        // The intro panel is shown only while the state manager's first-run flag is set;
        // continueAction clears that flag.
        if (!stateManager.getIsFirst()) startView.setVisibility(View.GONE);
        else startView.setVisibility(View.VISIBLE);


        // The adapter, click listener, layout manager and item decoration are set up only once per
        // fragment instance, because the same rootView is reused and adding the decoration again
        // would stack its offsets.
        if (adapter == null) {
            adapter = new HomeGridAdapter(getActivity(), listSorted);

            adapter.setGridActionClickListener(new HomeGridAdapter.OnItemActionClickListener() {
                public void onClick(View v) {
                    // The position comes from the clicked child, and the map returned is an entry
                    // of listSorted, so the order chosen by refreshButtons decides which tile was
                    // hit.
                    int childPos = recyclerView.getChildAdapterPosition(v);
                    HashMap<String, String> _item = adapter.getItem(childPos);
                    if (_item == null) return;

                    // Disabled tiles stay visible but ignore taps, and a map without "type" does
                    // nothing.
                    if (_item.containsKey("enabled") && _item.get("enabled").equals("false")) return;
                    if (_item.containsKey("type")) {

                        String _type = _item.get("type");

                        if (_type.equals("qrcode")) {

                            try {
                                String manufacturer = Build.MANUFACTURER;
                                // A manufacturer name containing the checked substring selects the
                                // ZXing-based scanner, and all others get JitBarcodeFragment. The
                                // QR code tile passes 0 to newInstance and the barcode tile passes
                                // 1, which is how the scanner learns which kind it serves.
                                if (manufacturer != null && manufacturer.toLowerCase().contains("huawei")) mFragmentNavigation.push(JitBarcodeZxingFragment.newInstance(0));
                                else mFragmentNavigation.push(JitBarcodeFragment.newInstance(0));

                            }
                            catch (Exception e) {}

                        }
                        else if (_type.equals("barcode")) {

                            try {
                                String manufacturer = Build.MANUFACTURER;
                                if (manufacturer != null && manufacturer.toLowerCase().contains("huawei")) mFragmentNavigation.push(JitBarcodeZxingFragment.newInstance(1));
                                else mFragmentNavigation.push(JitBarcodeFragment.newInstance(1));
                            }
                            catch (Exception e) {}

                        }
                        else if (_type.equals("nfc")) {

                            try {
                                // The NFC and contents tiles push their screens directly, and any
                                // exception from the push is discarded.
                                mFragmentNavigation.push(JitNfcFragment.newInstance(0));
                            }
                            catch (Exception e) {}
                        }
                        else if (_type.equals("contents")) {

                            try {
                                mFragmentNavigation.push(JitMyContentsGridFragment.newInstance(0));
                            }
                            catch (Exception e) {}
                        }
                    }
                }
            });

            // Two columns with vertical scrolling, so the four tiles fill two rows.
            layoutManager = new GridLayoutManager(getActivity(),2);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView = rootView.findViewById(R.id.home_recyclerview);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    // The spacing s is a dimension resource converted by the SDK helper, then
                    // split so every gap is about s wide. Even positions (left column) get left s
                    // and right s/2; odd ones get left s - s/2 and right s. With s = 7, integer
                    // division gives 7/3 and 4/7, so the middle gap is 3 + 4 = 7 and both outer
                    // edges are 7. Only positions 0 and 1 get a top offset, so the first row has s
                    // above it, and every row has s below.
                    int size = JitSDK.getInstance(getActivity()).getPixelFromDp(getActivity().getResources().getDimension(R.dimen.margin_verysmall));
                    if (pos >= 0) {
                        outRect.left = size - size * (pos % 2) / 2;
                        outRect.right = size * (pos % 2 + 1) / 2;
                        if (pos < 2) outRect.top = size;
                        outRect.bottom = size;
                    }
                    else {
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            });

        }


        // The tile list is rebuilt from resources on every view creation with all tiles enabled,
        // so the upper-cased titles follow the current string resources; refreshButtons then
        // overrides the enabled flags.
        list.clear();

        // 1 QRCODE
        HashMap<String, String> item = new HashMap<>();
        // Each tile map carries title, type (matched by the click listener and refreshButtons), an
        // image name and enabled, stored as the text "true" or "false".
        item.put("title", getActivity().getResources().getString(R.string.HomeQRCode).toUpperCase());
        item.put("type", "qrcode");
        item.put("image", "home_qrcode");
        item.put("enabled", "true");
        list.add(item);

        // 2. Barcode
        item = new HashMap<>();
        item.put("title", getActivity().getResources().getString(R.string.HomeBarcode).toUpperCase());
        item.put("type", "barcode");
        item.put("image", "home_barcode");
        item.put("enabled", "true");
        list.add(item);

        // 3. NFC
        item = new HashMap<>();
        item.put("title", getActivity().getResources().getString(R.string.HomeNfc).toUpperCase());
        item.put("type", "nfc");
        item.put("image", "home_nfc");
        item.put("enabled", "true");
        list.add(item);

        // 4. TAG
        item = new HashMap<>();
        item.put("title", getActivity().getResources().getString(R.string.HomeTag).toUpperCase());
        // The click listener and the offline rule both match this tile by the type "contents".
        item.put("type", "contents");
        item.put("image", "home_contenuti");
        item.put("enabled", "true");
        list.add(item);

        // listSorted still holds the previous ordering, or nothing, at this point. refreshButtons,
        // called next, fills it in place and notifies the adapter. onCreateView runs on the UI
        // thread, so runOnUiThread executes that refresh immediately, before the view is returned.
        adapter.setList(listSorted);

        refreshButtons();

        // Reports a "home" screen view each time the view is created, including rebuilds from the
        // back stack.
        MyStateManager.trackAnalytics(getActivity(), "home");

        return rootView;
    }

    /**
     * Called from onCreateView, logout and the login callbacks. It returns silently when the
     * fragment has no activity and runs its work on the UI thread because it touches views. Any
     * exception inside is discarded, which leaves the previous visibility and order in place.
     */
    public void refreshButtons() {

        if (getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() { public void run() {

            try {

                // Logged-out users see only the login view; in that branch the tile list and its
                // order are left as they were and the adapter is not notified.
                if (JitSDK.getInstance(getActivity()).getIsLogged()) {

                    loginView.setVisibility(View.GONE);
                    buttonsView.setVisibility(View.VISIBLE);

                    // The 300 ms delay posts showPushId after this layout pass. The notification
                    // is read again from stateManager when the delay ends, not captured now; if
                    // the fragment has lost its activity by then, it waits for the next refresh.
                    if (stateManager.getUserNotification() != null) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) ((MainActivity) getActivity()).showPushId(stateManager.getUserNotification(), stateManager.getUserNotificationBarcode());
                            }
                        }, 300);
                    }


                    // Connectivity comes from MainActivity's network receiver. When online, the
                    // enabled flags follow the buttons list if it has entries. Otherwise every
                    // tile is enabled except NFC on devices without the NFC system feature.
                    if (((MainActivity) getActivity()).networkStateReceiver.isConnected()) {

                        assenteView.setVisibility(View.GONE);


                        if (buttons != null && buttons.size() > 0) {

                            // For example, with buttons holding qrcode and contents, the barcode
                            // and NFC tiles become disabled even on NFC hardware, and a tile map
                            // without a type is always disabled.
                            for (int i = 0; i < list.size(); i++) {

                                HashMap<String, String> _item = list.get(i);
                                if (_item.containsKey("type") && buttons.contains(_item.get("type"))) {
                                    _item.remove("enabled");
                                    _item.put("enabled", "true");
                                } else {
                                    _item.remove("enabled");
                                    _item.put("enabled", "false");
                                }
                            }

                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<String, String> _item = list.get(i);
                                if (_item.containsKey("type") && _item.get("type").equals("nfc")) {
                                    // The package manager is checked for null before the feature
                                    // query, and a null manager or a missing FEATURE_NFC disables
                                    // the NFC tile.
                                    if (getActivity().getPackageManager() != null && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                        _item.remove("enabled");
                                        _item.put("enabled", "true");
                                    } else {
                                        _item.remove("enabled");
                                        _item.put("enabled", "false");
                                    }
                                } else {
                                    _item.remove("enabled");
                                    _item.put("enabled", "true");
                                }
                            }
                        }

                        // Logout and the second info button are shown only while online.
                        logoutBtn.setVisibility(View.VISIBLE);
                        info2Btn.setVisibility(View.VISIBLE);

                    }
                    else {

                        // Offline, the absence banner appears and only the contents tile stays
                        // enabled, so after sorting the grid reads contents, QR code, barcode,
                        // NFC.
                        assenteView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> _item = list.get(i);
                            if (_item.containsKey("type") && _item.get("type").equals("contents")) {
                                _item.remove("enabled");
                                _item.put("enabled", "true");
                            } else {
                                _item.remove("enabled");
                                _item.put("enabled", "false");
                            }
                        }

                        logoutBtn.setVisibility(View.GONE);
                        info2Btn.setVisibility(View.GONE);

                    }

                    // Two passes keep the list order within each group: enabled tiles first, then
                    // disabled ones. A map whose "enabled" is neither value would be dropped. When
                    // online with all four enabled, listSorted comes out in the same order as
                    // list.
                    listSorted.clear();
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, String> _item = list.get(i);
                        if (_item.containsKey("enabled") && _item.get("enabled").equals("true")) listSorted.add(_item);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, String> _item = list.get(i);
                        if (_item.containsKey("enabled") && _item.get("enabled").equals("false")) listSorted.add(_item);
                    }
                    // listSorted is the adapter's own list, so a full data-set notification is
                    // enough to redraw the reordered tiles.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                else {
                    loginView.setVisibility(View.VISIBLE);
                    buttonsView.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {}
        }});
    }


    /**
     * Maps a numeric error code to a message and shows it in a dialog with a single OK action. 3
     * means invalid credentials, 5 is the Facebook social error and 4 is the Google one. Any other
     * value, including 0 used for local failures and a missing (null) code, falls back to the
     * general message.
     */
    public void loginError(Double _err) {

        String _message = getString(R.string.ErrorLoginGeneral);
        // intValue drops any fraction, so an SDK error code of 3.0 matches 3.
        int _code = _err == null ? 0 : _err.intValue();
        if (_code == 3)  _message = getString(R.string.ErrorLoginInvalid);
        else if (_code == 5) _message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Facebook");
        else if (_code == 4) _message = getString(R.string.ErrorLoginSocial).replace("__SOCIAL__", "Google");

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

        // Only a negative action is configured, labelled OK, so the dialog has a single button
        // that closes it through the builder's default handling.
        builder.message(_message).title(getString(R.string.Error)).negativeAction(getString(R.string.Ok));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The dialog is shown through this fragment's FragmentManager without a tag.
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Asks for confirmation first; only the positive action ends the session, and any exception
     * while building or showing the dialog is discarded.
     */
    @OnClick(R.id.home_logout)
    public void logoutAction() {

        try {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);

                    try {

                        // The stored SDK user token is removed from the obscured wrapper over the
                        // "VipPass" preferences file, the same file whose plain isFirst flag
                        // continueAction writes.
                        ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(getActivity(), getActivity().getSharedPreferences("VipPass", Context.MODE_PRIVATE));
                        if (prefs.contains("JitSDK.userToken")) prefs.edit().remove("JitSDK.userToken").apply();
                        
                        ((MainActivity)getActivity()).logoutFirebase();
                        // The SDK login flag and JWT are cleared before refreshButtons, which
                        // reads getIsLogged to choose between the login view and the grid;
                        // refreshing first would redraw the logged-in state.
                        JitSDK.getInstance(getActivity()).setIsLogged(false);
                        JitSDK.getInstance(getActivity()).setUserJwt(null);
                        refreshButtons();
                    }
                    catch (Exception e) {}




                }
                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            // OK runs the logout above, and Cancel only closes the dialog.
            builder.message(getString(R.string.LogoutSure)).title(getString(R.string.Confirm)).positiveAction(getString(R.string.Ok)).negativeAction(getString(R.string.Cancel));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), null);
        } catch (Exception e) {
        }
    }


    /**
     * Extending HomeFragment.FBLoginCallback lets this callback be passed wherever that type is
     * expected, while it declares its own success and error methods.
     */
    public interface FBLoginGridCallback extends HomeFragment.FBLoginCallback {
        void onFBLoginOk(final LoginResult loginResult);
        void onFBLoginError(String ex);
    }

    /**
     * The button is hidden with INVISIBLE, which keeps its space, behind a progress view until a
     * final callback restores it. The flow goes through activity login, a Graph email lookup and
     * HasUser. It then either pushes the privacy fragment or calls SigninFacebook.
     */
    @OnClick(R.id.home_facebook)
    public void facebookAction(Button _b) {
        try {

            facebookBtn.setVisibility(View.INVISIBLE);
            facebookBtnProgress.setVisibility(View.VISIBLE);

            ((MainActivity)getActivity()).loginFacebook(new FBLoginGridCallback() {

                @Override
                public void onFBLoginOk(final LoginResult loginResult) {

                    // Every asynchronous step checks getActivity first, since the fragment may
                    // have been detached while waiting; a detached fragment makes the callback do
                    // nothing.
                    if (getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() { public void run() {

                        // The Facebook access token string is captured for both the privacy
                        // fragment and SigninFacebook.
                        final String access_token = loginResult.getAccessToken().getToken();

                        // A Graph "me" request asks only for the email field (set below, before
                        // executeAsync); that email is what HasUser checks together with the
                        // company id.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                if (DEBUG) Log.v("LoginActivity", response.toString());

                                try {
                                    // A response without an email field throws JSONException,
                                    // which is handled below as the general error code 0.
                                    final String email = object.getString("email");

                                    if (getActivity() == null) return;

                                    getActivity().runOnUiThread(new Runnable() { public void run() {

                                        JitSDK.getInstance(getActivity()).HasUser(email, kCompanyId, new ApiListener() {
                                            @Override
                                            public void OnSuccess(ApiResponse result) {

                                                if (DEBUG) Log.d(TAG, result.toString());

                                                // A Result of "false" sends the user to the privacy
                                                // fragment with the token, and any other value goes
                                                // straight to SigninFacebook.
                                                if (result.Result.equals("false")) {

                                                    if (getActivity() == null) return;

                                                    getActivity().runOnUiThread(new Runnable() { public void run() {
                                                        // The button is restored before the push, because
                                                        // this fragment's part of the flow ends here.
                                                        facebookBtn.setVisibility(View.VISIBLE);
                                                        facebookBtnProgress.setVisibility(View.GONE);
                                                        try {
                                                            // The Facebook token is the fifth newInstance
                                                            // argument, while googleLogin passes its token as
                                                            // the sixth. On privacy success the activity's
                                                            // refreshPush runs and refreshButtons replaces the
                                                            // login view with the grid; a failure is only
                                                            // logged.
                                                            mFragmentNavigation.push(JitPrivacyFragment.newInstance(kCompanyId.toString(), false, null, null, access_token, null, null,
                                                                    new PrivacyListener() {
                                                                        @Override
                                                                        public void OnSuccess(String userToken) {

                                                                            if (getActivity() == null) return;

                                                                            getActivity().runOnUiThread(new Runnable() { public void run() {

                                                                                if (DEBUG) Log.d(TAG, "JitPrivacy OnSuccess");

                                                                                ((MainActivity)getActivity()).refreshPush();

                                                                                refreshButtons();

                                                                            }});

                                                                        }

                                                                        @Override
                                                                        public void OnFailure() {

                                                                            if (getActivity() == null) return;

                                                                            getActivity().runOnUiThread(new Runnable() { public void run() {
                                                                                if (DEBUG) Log.d(TAG, "JitPrivacy OnFailure");
                                                                            }});

                                                                        }
                                                                    }));
                                                        }
                                                        catch (Exception e) {}
                                                    }});
                                                }
                                                else {

                                                    JitSDK.getInstance(getActivity()).SigninFacebook(access_token, kCompanyId, null, null, null, null, true, new ApiListener() {
                                                        @Override
                                                        public void OnSuccess(final ApiResponse result) {

                                                            if (getActivity() == null) return;

                                                            getActivity().runOnUiThread(new Runnable() { public void run() {
                                                                // Sign-in counts as successful only when Result is
                                                                // non-null and non-empty; otherwise ErrorCode picks
                                                                // the dialog text through loginError.
                                                                if (result.Result != null && !result.Result.equals("")) {
                                                                    ((MainActivity)getActivity()).refreshPush();

                                                                    facebookBtn.setVisibility(View.VISIBLE);
                                                                    facebookBtnProgress.setVisibility(View.GONE);

                                                                    refreshButtons();

                                                                }
                                                                else {
                                                                    loginError(result.ErrorCode);
                                                                    facebookBtn.setVisibility(View.VISIBLE);
                                                                    facebookBtnProgress.setVisibility(View.GONE);
                                                                }
                                                            }});

                                                        }

                                                        @Override
                                                        public void OnFailure(final ApiResponse error) {

                                                            if (getActivity() == null) return;

                                                            getActivity().runOnUiThread(new Runnable() { public void run() {
                                                                // A transport or API failure shows the message for
                                                                // its error code and gives the button back.
                                                                loginError(error.ErrorCode);
                                                                facebookBtn.setVisibility(View.VISIBLE);
                                                                facebookBtnProgress.setVisibility(View.GONE);
                                                            }});
                                                        }
                                                    });

                                                }
                                            }

                                            @Override
                                            public void OnFailure(final ApiResponse error) {

                                                if (getActivity() == null) return;

                                                getActivity().runOnUiThread(new Runnable() { public void run() {
                                                    loginError(error.ErrorCode);
                                                    facebookBtn.setVisibility(View.VISIBLE);
                                                    facebookBtnProgress.setVisibility(View.GONE);
                                                }});
                                            }
                                        });
                                    }});
                                }
                                catch (JSONException e) {
                                    // Code 0 selects the general login message.
                                    loginError(0.0);
                                    facebookBtn.setVisibility(View.VISIBLE);
                                    facebookBtnProgress.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "email");
                        request.setParameters(parameters);
                        // The fields parameter must be set before executeAsync; the callback above
                        // then runs when the response arrives.
                        request.executeAsync();


                    }});
                }

                @Override
                public void onFBLoginError(String ex) {

                    // A Facebook login error only restores the button, without showing a dialog.
                    if (getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() { public void run() {
                        facebookBtn.setVisibility(View.VISIBLE);
                        facebookBtnProgress.setVisibility(View.GONE);
                    }});
                }
            });
        }
        catch (Exception e) {}
    }


    /**
     * The sign-in intent is started on the activity, so its result is delivered to MainActivity
     * under request code 2, not to this fragment. The Google button stays hidden behind its
     * progress view until a later step restores it.
     */
    @OnClick(R.id.home_google)
    public void googleAction(Button _b) {

        try {

            googleBtn.setVisibility(View.INVISIBLE);
            googleBtnProgress.setVisibility(View.VISIBLE);

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity)getActivity()).mGoogleApiClient);
            ((MainActivity)getActivity()).startActivityForResult(signInIntent, 2);
        }
        catch (Exception e) {}
    }

    /**
     * Takes a signed-in account and repeats the Facebook flow, using the account's ID token and
     * email instead of a Graph lookup. Any exception thrown before the asynchronous SDK call, for
     * example from a null account, shows the general error and restores the button.
     */
    public void googleLogin(GoogleSignInAccount acct) {

        try {

            final String access_token = acct.getIdToken();
            final String email = acct.getEmail();

            if (getActivity() == null) return;

            getActivity().runOnUiThread(new Runnable() { public void run() {

                JitSDK.getInstance(getActivity()).HasUser(email, kCompanyId, new ApiListener() {
                    @Override
                    public void OnSuccess(ApiResponse result) {

                        if (DEBUG) Log.d(TAG, result.toString());

                        if (result.Result.equals("false")) {

                            if (getActivity() == null) return;

                            getActivity().runOnUiThread(new Runnable() { public void run() {
                                googleBtn.setVisibility(View.VISIBLE);
                                googleBtnProgress.setVisibility(View.GONE);

                                try {
                                    // The Google ID token is the sixth argument, where the
                                    // Facebook flow uses the fifth; privacy success refreshes push
                                    // and the grid, and failure is only logged.
                                    mFragmentNavigation.push(JitPrivacyFragment.newInstance(kCompanyId.toString(), false, null, null, null, access_token, null,
                                            new PrivacyListener() {
                                                @Override
                                                public void OnSuccess(String userToken) {

                                                    if (getActivity() == null) return;

                                                    getActivity().runOnUiThread(new Runnable() { public void run() {

                                                        if (DEBUG) Log.d(TAG, "JitPrivacy OnSuccess");

                                                        ((MainActivity)getActivity()).refreshPush();

                                                        refreshButtons();

                                                    }});

                                                }

                                                @Override
                                                public void OnFailure() {

                                                    if (getActivity() == null) return;

                                                    getActivity().runOnUiThread(new Runnable() { public void run() {
                                                        if (DEBUG) Log.d(TAG, "JitPrivacy OnFailure");
                                                    }});

                                                }
                                            }));
                                }
                                catch (Exception e) {}
                            }});
                        }
                        else {

                            JitSDK.getInstance(getActivity()).SigninGoogle(access_token, kCompanyId, null, null, null, null, true, new ApiListener() {
                                @Override
                                public void OnSuccess(final ApiResponse result) {

                                    if (getActivity() == null) return;

                                    getActivity().runOnUiThread(new Runnable() { public void run() {
                                        // As with Facebook, only a non-null, non-empty Result
                                        // counts as a completed sign-in.
                                        if (result.Result != null && !result.Result.equals("")) {

                                            ((MainActivity)getActivity()).refreshPush();

                                            googleBtn.setVisibility(View.VISIBLE);
                                            googleBtnProgress.setVisibility(View.GONE);

                                            refreshButtons();
                                        }
                                        else {
                                            loginError(result.ErrorCode);
                                            googleBtn.setVisibility(View.VISIBLE);
                                            googleBtnProgress.setVisibility(View.GONE);
                                        }
                                    }});

                                }

                                @Override
                                public void OnFailure(final ApiResponse error) {

                                    if (getActivity() == null) return;

                                    getActivity().runOnUiThread(new Runnable() { public void run() {
                                        loginError(error.ErrorCode);
                                        googleBtn.setVisibility(View.VISIBLE);
                                        googleBtnProgress.setVisibility(View.GONE);
                                    }});
                                }
                            });

                        }
                    }

                    @Override
                    public void OnFailure(final ApiResponse error) {

                        if (getActivity() == null) return;

                        getActivity().runOnUiThread(new Runnable() { public void run() {
                            // A failed HasUser call reports its error code and gives the button
                            // back.
                            loginError(error.ErrorCode);
                            googleBtn.setVisibility(View.VISIBLE);
                            googleBtnProgress.setVisibility(View.GONE);
                        }});
                    }
                });
            }});
        }
        catch (Exception e) {
            loginError(0.0);
            googleBtn.setVisibility(View.VISIBLE);
            googleBtnProgress.setVisibility(View.GONE);
        }
    }




    /**
     * Email login and registration are separate fragments pushed on the shared navigation stack,
     * and push failures are discarded.
     */
    @OnClick(R.id.home_accedi)
    public void loginAction(Button _b) {

        try {
            mFragmentNavigation.push(LoginFragment.newInstance(0));
        }
        catch (Exception e) {}
    }


    @OnClick(R.id.home_registrati)
    public void registrationAction(Button _b) { try { mFragmentNavigation.push(RegistrationFragment.newInstance(0)); } catch (Exception e) { } }


    /**
     * Both info buttons reopen the first-run intro panel without touching the first-run flag.
     */
    @OnClick({R.id.home_info, R.id.home_info2})
    public void startAction() { try { startView.setVisibility(View.VISIBLE); } catch (Exception e) { } }

    /**
     * The first-run flag is cleared in both the plain "VipPass" preferences and the state manager
     * before the intro is hidden, so the next onCreateView keeps the intro hidden.
     */
    @OnClick(R.id.home_continue)
    public void continueAction() {

        try {
            getActivity().getSharedPreferences("VipPass", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
            stateManager.setIsFirst(false);
            startView.setVisibility(View.GONE);

        } catch (Exception e) { }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, while rootView, list and adapter stay on the
        // fragment; the next onCreateView binds the same hierarchy again.
        unbinder.unbind();
    }

    /**
     * The lint warning for a non-static AsyncTask is suppressed; as an inner class the task keeps
     * the two views it updates and the fragment itself.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        ProgressView bmProgress;

        public DownloadImageTask(ImageView bmImage, ProgressView bmProgress) {
            this.bmImage = bmImage;
            this.bmProgress = bmProgress;
        }

        /**
         * Runs on the UI thread before the download, hiding the image and showing the progress
         * view.
         */
        protected void onPreExecute() {
            bmImage.setVisibility(View.GONE);
            bmProgress.setVisibility(View.VISIBLE);
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is read. Any failure opening or decoding the stream is logged,
            // and the result is null.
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

        protected void onPostExecute(Bitmap result) {

            // Back on the UI thread, a null bitmap clears the image, but the progress view is
            // still swapped for the image view.
            bmImage.setImageBitmap(result);
            bmImage.setVisibility(View.VISIBLE);
            bmProgress.setVisibility(View.GONE);
        }
    }

}
