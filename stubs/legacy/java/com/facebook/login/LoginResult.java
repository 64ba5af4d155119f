/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken mToken;
    public LoginResult(AccessToken token) { mToken = token; }
    public AccessToken getAccessToken() { return mToken; }
}
