// Stand-in for the Facebook SDK's FacebookException: the error a Facebook Login callback receives.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
