/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
