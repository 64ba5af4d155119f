package com.garlano.ituner.user.login;

/**
 * Result of a login adapter (email, Facebook, Google).
 */
public interface LoginCallback {

    void onLoginSuccess();

    void onLoginError(int code, String error);

    void onLoginCancel();
}
