/*
 * An account authenticator that does no account work. Adding an account and confirming credentials
 * return null, and all five other operations throw UnsupportedOperationException.
 */
package com.garlano.ituner.application.activities;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * The only state is the context, which the constructor passes to the framework base class.
 */
public class StubAuthenthicator extends AbstractAccountAuthenticator {

    /**
     * The Constructor
     *
     * @param context
     */
    public StubAuthenthicator(Context context) {

        super(context);

    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#addAccount(android.accounts.AccountAuthenticatorResponse, java.lang.String, java.lang.String, java.lang.String[], android.os.Bundle)
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures,
                             Bundle options) {
        // Returns null instead of a result Bundle; the response, account type and options
        // arguments are not read.
        return null;
    }


    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#confirmCredentials(android.accounts.AccountAuthenticatorResponse, android.accounts.Account, android.os.Bundle)
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Returns null like addAccount; neither the account nor the options are checked.
        return null;
    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#editProperties(android.accounts.AccountAuthenticatorResponse, java.lang.String)
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing properties is not supported; any caller reaching this method gets an
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#getAuthToken(android.accounts.AccountAuthenticatorResponse, android.accounts.Account, java.lang.String, android.os.Bundle)
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // No auth token can be issued; the request fails with an exception instead of returning a
        // Bundle.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#getAuthTokenLabel(java.lang.String)
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#hasFeatures(android.accounts.AccountAuthenticatorResponse, android.accounts.Account, java.lang.String[])
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see android.accounts.AbstractAccountAuthenticator#updateCredentials(android.accounts.AccountAuthenticatorResponse, android.accounts.Account, java.lang.String, android.os.Bundle)
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }
}
