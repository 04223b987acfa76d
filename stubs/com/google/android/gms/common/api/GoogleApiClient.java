// Stand-in for Google Play services' GoogleApiClient: keeps the Google Sign-In options it was built
// with, for Auth.GoogleSignInApi to put into the sign-in intent.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleApiClient {

    private final GoogleSignInOptions signInOptions;

    GoogleApiClient(GoogleSignInOptions signInOptions) {
        this.signInOptions = signInOptions;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public static class Builder {

        private GoogleSignInOptions signInOptions;

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof GoogleSignInOptions) {
                signInOptions = (GoogleSignInOptions) options;
            }
            return this;
        }

        /**
         * This stub builds even with no API added, unlike Play services, whose build throws then.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(signInOptions);
        }
    }
}
