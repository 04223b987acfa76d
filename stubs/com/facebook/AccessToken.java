// Stand-in for the Facebook SDK's AccessToken: the token a Facebook Login returned, with the email
// that came back with that login (read by GraphRequest for the "me" answer).
package com.facebook;

public class AccessToken {

    private final String token;
    private final String email;

    public AccessToken(String token, String email) {
        this.token = token;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    String getEmail() {
        return email;
    }
}
