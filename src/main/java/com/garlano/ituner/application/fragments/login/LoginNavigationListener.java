package com.garlano.ituner.application.fragments.login;

/**
 * Host of the login screens: moves between login, password recovery and its confirmation.
 */
public interface LoginNavigationListener {

    void onNavigateToRecovery(String email);

    void onNavigateToRecoveryConfirmation(String email);

    void onCancel();
}
