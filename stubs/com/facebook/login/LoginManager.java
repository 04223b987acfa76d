// Stand-in for Facebook Login's LoginManager: starts the provider's sign-in screen (the host's part,
// reached by the ACTION_LOGIN intent) and turns that screen's result into the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((LoginCallbackManager) callbackManager).callback = callback;
    }

    /**
     * Starts an implicit intent with this stub's own action and extras for the test to answer,
     * where the SDK opens its own login activity or the Facebook app.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // The CallbackManager that CallbackManager.Factory.create() makes.
    public static final class LoginCallbackManager implements CallbackManager {

        private FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            if (callback == null) {
                return true;
            }
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
                return true;
            }
            String token = data.getStringExtra(EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
                String email = data.getStringExtra(EXTRA_EMAIL);
                callback.onSuccess(new LoginResult(new AccessToken(token, email)));
            } else {
                callback.onError(new FacebookException("Facebook login failed: no access token came back"));
            }
            return true;
        }
    }
}
