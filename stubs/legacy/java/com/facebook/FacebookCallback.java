/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
