// Stand-in for the Facebook SDK's CallbackManager: the activity hands it the sign-in screen's
// result, and it passes that result to the callback LoginManager registered on it.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new LoginManager.LoginCallbackManager();
        }
    }
}
