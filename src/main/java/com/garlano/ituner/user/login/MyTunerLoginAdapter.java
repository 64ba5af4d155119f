/*
 * Signs users in or up with an email and password against the app's server and stores the user
 * token it returns. login sends either a login or a bare sign-up request, chosen by its flag.
 * register sends a sign-up that also carries gender and age. Each method builds its own response
 * callback: on success it stores the email as the user name together with the token, and otherwise
 * it clears login state and reports the error to the LoginCallback.
 */
package com.garlano.ituner.user.login;

import android.content.Context;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class MyTunerLoginAdapter {

    /**
     * Passed with the Firebase login event by login; register does not use it.
     */
    private int source;
    private final LoginCallback mCallback;

    public MyTunerLoginAdapter(final LoginCallback callback) {
        mCallback = callback;
    }

    public void setSource(final int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void login(final Context context, final String email, final String password, final boolean signUp) {

        final String codeName = AppSettingsManager.getInstance().getAppCodename();
        final String deviceToken = Preferences.getDeviceToken();

        FutureCallback<APIResponse.Login> callback = new FutureCallback<APIResponse.Login>() {
            @Override
            public void onSuccess(final APIResponse.Login login) {

                // Success needs error code 0 and a non-empty user token, the same rule the social
                // adapters use.
                if (login.mErrorCode == 0 && login.mUserToken != null && !login.mUserToken.isEmpty()) {

                    LoginUtils.setUserName(email);
                    LoginUtils.setUserToken(context, login.mUserToken);

                    AnalyticsManager.getInstance().reportEvent("SOCIAL", "LOGGED_IN", "MYTUNER", 0l);

                    // 0 marks email as the login method in the Firebase event.
                    NewFirebaseAnalyticsManager.getInstance().registerLoginEvent(0, source, AppSettingsManager.getInstance().getNumberOfSessions());

                    mCallback.onLoginSuccess();

                } else {

                    LoginUtils.logout(context);

                    mCallback.onLoginError(login.mErrorCode, login.mErrorMessage);
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // Unlike the Facebook and Google adapters, a failed request here also clears
                // stored login state before reporting -1.
                LoginUtils.logout(context);

                mCallback.onLoginError(-1, null);
            }
        };

        ListenableFuture<APIResponse.Login> future = null;
        // With signUp true, an account is created from only the email and password. With false, an
        // existing account is logged in.
        if (signUp) {
            future = API.registerUserWithEmail(email, password, codeName, deviceToken);
        } else {
            future = API.loginWithEmail(email, password, codeName, deviceToken);
        }

        Futures.addCallback(future, callback);
    }

    public void register(final Context context, final String email, final String password, final String age, final String gender) {

        final String codeName = AppSettingsManager.getInstance().getAppCodename();
        final String deviceToken = Preferences.getDeviceToken();

        FutureCallback<APIResponse.Login> callback = new FutureCallback<APIResponse.Login>() {
            @Override
            public void onSuccess(final APIResponse.Login login) {

                if (login.mErrorCode == 0 && login.mUserToken != null && !login.mUserToken.isEmpty()) {

                    LoginUtils.setUserName(email);
                    LoginUtils.setUserToken(context, login.mUserToken);
                    // Here the analytics value is the session count rather than 0, and no Firebase
                    // login event is sent.
                    AnalyticsManager.getInstance().reportEvent("SOCIAL", "LOGGED_IN", "MYTUNER", AnalyticsManager.getInstance().getSessionsCount());

                    mCallback.onLoginSuccess();

                } else {

                    LoginUtils.logout(context);

                    mCallback.onLoginError(login.mErrorCode, login.mErrorMessage);
                }
            }

            @Override
            public void onFailure(Throwable t) {

                LoginUtils.logout(context);

                mCallback.onLoginError(-1, null);
            }
        };

        // Integer.parseInt throws NumberFormatException for a null or non-numeric age, before any
        // request starts and without calling the callback.
        ListenableFuture<APIResponse.Login> future = API.registerUserWithEmail(email, password, codeName, deviceToken, gender, Integer.parseInt(age));

        Futures.addCallback(future, callback);
    }

}
