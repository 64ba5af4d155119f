/*
 * Runs a Facebook login from a fragment and then registers the Facebook user id and access token
 * with the app's server. login registers a callback on the shared CallbackManager and opens the
 * permission request; the host must forward its activity results through onActivityResult, or the
 * callback never fires. On success a Graph "me" request reads the profile, and loginToServer
 * stores the profile through LoginUtils only after the server returns a usable user token. Every
 * branch reports its outcome to the LoginCallback given at construction.
 */
package com.garlano.ituner.user.login;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import org.json.JSONObject;

import java.util.List;

public class FacebookLoginAdapter {

    /**
     * Set by the caller before login and passed along with the login event to Firebase analytics.
     */
    private int source;

    private final LoginCallback mCallback;
    /**
     * Created once per adapter. Callbacks registered on it run only when onActivityResult hands it
     * the result of the login screen.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookLoginAdapter(final LoginCallback callback) {
        mCallback = callback;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setSource(final int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void login(final Fragment fragment) {

        // A null fragment is reported as error code -1 with no message, and no login is started.
        if (fragment == null) {
            mCallback.onLoginError(-1, null);
            return;
        }

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();

                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // optString returns an empty string for a missing field, so id, name and
                        // email are never null here. url is null when the picture object or its
                        // data object is absent.
                        final String id = object.optString("id");
                        final String name = object.optString("name");
                        final String email = object.optString("email");
                        JSONObject picture = object.optJSONObject("picture");
                        JSONObject data = picture != null ? picture.optJSONObject("data") : null;
                        String url = data != null ? data.optString("url") : null;


                        loginToServer(fragment.getContext(), id, accessToken.getToken(), name, url, email);
                    }
                });

                Bundle bundle = new Bundle();
                // picture.type(large) asks for the large profile picture, whose address is read
                // from picture.data.url above. gender is requested but never read.
                bundle.putString("fields", "id,name,email,gender,picture.type(large)");
                request.setParameters(bundle);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error both clear stored login state before they notify the callback.
                LoginUtils.logout(fragment.getContext());
                mCallback.onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LoginUtils.logout(fragment.getContext());
                mCallback.onLoginError(-1, error != null ? error.getMessage() : null);
            }

        });
        // The email field requested above needs its own email grant next to the public profile.
        List<String> grants = ImmutableList.of("public_profile", "email");
        LoginManager.getInstance().logInWithReadPermissions(fragment, grants);
    }


    private void loginToServer(Context context, String id, String token, String name, String url, String email) {
        Futures.addCallback(API.registerUserWithFacebook(id, token, AppSettingsManager.getInstance().getAppCodename(), Preferences.getDeviceToken()), new FutureCallback<APIResponse.Login>() {
            @Override
            public void onSuccess(APIResponse.Login result) {

                // Success needs error code 0 and a non-empty user token. A 0 code with an empty
                // token still takes the error branch, which clears stored state.
                if (result.mErrorCode == 0 && result.mUserToken != null && !result.mUserToken.isEmpty()) {

                    LoginUtils.setUserName(name);
                    LoginUtils.setUserPictureUrl(url);
                    LoginUtils.setFacebookId(id);
                    LoginUtils.setFacebookToken(token);
                    LoginUtils.setUserToken(context, result.mUserToken);

                    // Account rejects an empty name, and the email may be missing
                    if (email != null && !email.isEmpty()) {
                        Account account = new Account(email, "com.google");
                    }


                    AnalyticsManager.getInstance().reportEvent("SOCIAL", "LOGGED_IN", "FACEBOOK", 0l);

                    // The first argument 1 marks Facebook; the sibling adapters use 2 for Google
                    // and 0 for email.
                    NewFirebaseAnalyticsManager.getInstance().registerLoginEvent(1, source, AppSettingsManager.getInstance().getNumberOfSessions());

                    mCallback.onLoginSuccess();

                } else {

                    LoginUtils.logout(context);

                    mCallback.onLoginError(result.mErrorCode, result.mErrorMessage);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request reports -1 with no message and, unlike the server-error branch,
                // leaves stored login state untouched.
                mCallback.onLoginError(-1, null);
            }
        });
    }

}
