/*
 * Hosts the navigation stack with HomeGridFragment at its root and routes outside events into it:
 * connectivity broadcasts and local "PushData" broadcasts both end in refreshHome, which asks the
 * root home to redraw its buttons. A push first records its user id and tag code in the
 * application-wide MyStateManager, and showPushId later clears that pair as it shows it. Facebook
 * results arrive through callbackManager and Google results through onActivityResult with request
 * code 2, and both report back to the home. The receivers registered in onCreate are unregistered
 * in onDestroy, and the Google client is only built here.
 */
package com.peldavel.vippass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.helper.FragNavController;
import com.peldavel.vippass.fragments.HomeFragment;
import com.peldavel.vippass.fragments.HomeGridFragment;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;
import com.peldavel.vippass.helper.NetworkStateReceiver;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.Arrays;

/**
 * The launcher: shows the home and the screens pushed over it, and joins them to the social
 * sign-ins, the connectivity changes and the push messages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public so code outside the activity, such as the tests, can push and pop screens and reach
     * the root home.
     */
    public FragNavController mNavController;
    /**
     * Public so other code can ask isConnected; this same instance is registered for connectivity
     * broadcasts in onCreate and must be the one unregistered in onDestroy.
     */
    public NetworkStateReceiver networkStateReceiver;
    /**
     * Built with the ID-token and email request in onCreate; the sign-in itself starts elsewhere,
     * and its result comes back through onActivityResult with request code 2.
     */
    public GoogleApiClient mGoogleApiClient;

    /**
     * Must exist before any Facebook login; onActivityResult forwards every non-Google result to
     * it, so the Facebook SDK can call the registered callback.
     */
    private CallbackManager callbackManager;
    /**
     * Owned by the application rather than the activity, so a pending push outlives the activity
     * being destroyed and created again.
     */
    private MyStateManager stateManager;

    // Push messages come from JitFirebaseMessagingService as the local "PushData" broadcast.
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra stores null, and a null user id later makes showPushId do nothing.
            stateManager.setUserNotification(intent.getStringExtra("notification_user_id"));
            stateManager.setUserNotificationBarcode(intent.getStringExtra("tagcode"));
            // Local broadcasts are delivered on the main thread, so the home can be redrawn
            // directly here.
            refreshHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read before the receivers are registered, because the push receiver writes to it as soon
        // as it can fire.
        stateManager = ((DataManager) getApplicationContext()).getStateManager();

        // The grid home built with argument 0 becomes the root; getHome and the tests cast the
        // root back to HomeGridFragment, so it must stay that type.
        mNavController = new FragNavController(getSupportFragmentManager(), R.id.main_container, HomeGridFragment.newInstance(0));

        // Every connectivity change only redraws the home; the receiver itself decides nothing
        // about the new state.
        networkStateReceiver = new NetworkStateReceiver(this, new Runnable() {
            @Override
            public void run() {
                refreshHome();
            }
        });
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Local broadcasts stay inside the app's process, so only the app's own messaging service
        // can reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("PushData"));

        callbackManager = CallbackManager.Factory.create();
        // Asks for an ID token tied to the web client id in resources and for the email, both then
        // carried by the account that googleLogin receives.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are removed before super.onDestroy, mirroring the two registrations in
        // onCreate.
        unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    private HomeGridFragment getHome() {
        // Always the bottom screen, whatever is pushed over it, so a refresh reaches the home even
        // while another screen is on top.
        return (HomeGridFragment) mNavController.getRootFragment();
    }

    private void refreshHome() {
        getHome().refreshButtons();
    }

    // HomeGridFragment.FBLoginGridCallback extends HomeFragment.FBLoginCallback, so both homes call this.
    public void loginFacebook(final HomeFragment.FBLoginCallback callback) {
        // Registered before the login starts so the result has a place to land once
        // callbackManager receives it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callback.onFBLoginOk(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as an error with a null message, so the callback cannot
                // tell it apart from an error that carries no message.
                callback.onFBLoginError(null);
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFBLoginError(error.getMessage());
            }
        });
        // Only the email read permission is requested; the outcome returns through
        // onActivityResult and callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the Google sign-in started by the home.
        if (requestCode == 2) {
            // On failure the home's Google button is shown again and its progress spinner hidden,
            // so the user can try once more.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                getHome().googleLogin(result.getSignInAccount());
            } else {
                getHome().googleBtn.setVisibility(View.VISIBLE);
                getHome().googleBtnProgress.setVisibility(View.GONE);
            }
        } else {
            // Every other request code goes to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the pushed notification once: the pending push is cleared, so a later refresh of the
     * home does not show it again.
     */
    public void showPushId(String userNotification, String barcode) {
        // A null user id means no push is pending; a barcode alone never opens a dialog.
        if (userNotification == null) return;
        // Cleared before the dialog is built, so a refresh while it is showing does not open a
        // second one.
        stateManager.setUserNotification(null);
        stateManager.setUserNotificationBarcode(null);

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        // A missing barcode shows as "-": a push with user id "42" and no tag code formats
        // PushMessage with "42" and "-".
        builder.message(getString(R.string.PushMessage, userNotification, barcode == null ? "-" : barcode))
                .title(getString(R.string.PushTitle))
                .positiveAction(getString(R.string.Ok));
        DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    // Hands this device's push token to the signed-in user.
    public void refreshPush() {
        // The token can still be null if Firebase has not yet issued one, and it is passed to
        // JitSDK as it is.
        JitSDK.getInstance(this).setPushToken(FirebaseInstanceId.getInstance().getToken());
    }

    // Deletes this device's push token, so no more pushes come for the signed-out user.
    public void logoutFirebase() {
        // deleteInstanceId blocks on the network, so it runs on AsyncTask's default executor
        // instead of the main thread; any failure is swallowed and the sign-out carries on.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
