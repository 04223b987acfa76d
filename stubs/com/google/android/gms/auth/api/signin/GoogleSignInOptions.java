// Stand-in for Google Sign-In's GoogleSignInOptions: whether an ID token (for which server client id)
// and the email are asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, false);

    private final boolean idTokenRequested;
    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(boolean idTokenRequested, String serverClientId, boolean emailRequested) {
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    String getServerClientId() {
        return serverClientId;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {

        private boolean idTokenRequested;
        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            idTokenRequested = options.idTokenRequested;
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
        }

        /**
         * Accepts any id, null or empty included, whereas Google's builder rejects an empty id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.idTokenRequested = true;
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenRequested, serverClientId, emailRequested);
        }
    }
}
