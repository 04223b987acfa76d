// Stand-in for Google Sign-In's GoogleSignInApi (an interface in the real SDK): makes the intent that
// opens the provider's sign-in screen (the host's part) and reads that screen's result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_REQUEST_ID_TOKEN = "com.google.android.gms.auth.REQUEST_ID_TOKEN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.REQUEST_EMAIL";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";

    /**
     * Builds an implicit intent with this stub's own action and extras; Play services returns an
     * intent for its own sign-in activity.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getSignInOptions();
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_REQUEST_ID_TOKEN, options.isIdTokenRequested());
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_EMAIL)));
    }
}
