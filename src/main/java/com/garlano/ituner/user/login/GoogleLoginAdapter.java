/*
 * Runs Google Sign-In from a fragment and registers the returned ID token with the app's server.
 * login checks Play services on a new thread, then either opens the sign-in screen or refreshes an
 * account that is already signed in without showing it. For the screen path, the host must forward
 * its activity result through onActivityResult. Both paths meet in handleSignInResult, which
 * unwraps the account and calls signin, and the server's answer decides whether the profile and
 * the user token are stored through LoginUtils. Errors about service availability are reported
 * from the background thread.
 */
package com.garlano.ituner.user.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

public class GoogleLoginAdapter implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Passed along with the Firebase login event once the server accepts the login.
     */
    private int source;

    /**
     * Links the sign-in activity result back to this adapter; onActivityResult ignores every other
     * request code.
     */
    private static final int RC_SIGN_IN = 24582;

    private final LoginCallback mCallback;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleSignInAccount;

    private GoogleApiClient mGoogleApiClient;

    public GoogleLoginAdapter(final LoginCallback callback) {
        mCallback = callback;
    }

    /**
     * The fragment is used only for its context, which is passed on to LoginUtils after sign-in.
     */
    public void onActivityResult(final Fragment fragment, final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(fragment.getContext(), task);
        }
    }

    public void setSource(final int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void login(final Fragment fragment) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                int resultCode = api.isGooglePlayServicesAvailable(fragment.getContext());

                if (resultCode == ConnectionResult.SUCCESS) {
                    // requestIdToken makes sign-in return an ID token for the server client id in
                    // resources. Without it, getIdToken would return null.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(MyApplication.getInstance().getResources().getString(R.string.mytuner_oauth_server_auth_client_id)).build();

                    // An account that is already signed in skips the sign-in screen; its ID token
                    // is refreshed silently before server registration.
                    GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(fragment.getContext());
                    mGoogleSignInClient = GoogleSignIn.getClient(fragment.getContext(), gso);
                    if (lastSignedInAccount == null) {
                        fragment.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    } else {
                        // The context is read before the asynchronous call, and the completion
                        // listener hands it to handleSignInResult.
                        final Context context = fragment.getContext();
                        mGoogleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                handleSignInResult(context, task);
                            }
                        });
                    }

                } else if (resultCode == ConnectionResult.API_UNAVAILABLE) {
                    // Any other status code, such as a disabled service, matches none of these
                    // branches and triggers no callback.
                    mCallback.onLoginError(-1, "No google services!");
                } else if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    mCallback.onLoginError(-1, "Please update google services!");
                }
            }
        }).start();
    }

    private void handleAccount(Context context, GoogleSignInAccount account) {
        signin(context, account);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reports the connection error text with code -1.
        mCallback.onLoginError(-1, connectionResult.getErrorMessage());
    }

    private void handleSignInResult(Context context, final Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the task failed or was cancelled, so both the
            // screen path and the silent path report failures in the catch below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in with Google, now register with the server.
            signin(context, account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("GOOGLESIGNIN", "signInResult:failed code=" + e.getStatusCode());
            mCallback.onLoginError(-1, "Sign in error:" + e.getMessage());
        }
    }

    private void signin(Context context, GoogleSignInAccount account) {

        String appCodename = AppSettingsManager.getInstance().getAppCodename();
        String deviceToken = Preferences.getDeviceToken();

        // Only the ID token identifies the user to the server; the id argument is sent as null.
        final String idToken = account.getIdToken();
        final String id = null;

        Futures.addCallback(API.registerUserWithGoogle(id, idToken, appCodename, deviceToken), new FutureCallback<APIResponse.Login>() {
            @Override
            public void onSuccess(APIResponse.Login result) {

                // Success needs error code 0 and a non-empty user token. Anything else clears
                // stored login state.
                if (result.mErrorCode == 0 && result.mUserToken != null && !result.mUserToken.isEmpty()) {

                    LoginUtils.setUserName(account.getDisplayName());
                    // A missing photo is stored as an empty string, not null.
                    LoginUtils.setUserPictureUrl(account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
                    LoginUtils.setGoogleToken(idToken);
                    LoginUtils.setUserToken(context, result.mUserToken);

                    AnalyticsManager.getInstance().reportEvent("SOCIAL", "LOGGED_IN", "GOOGLE", 0l);

                    // 2 marks Google as the login method in the Firebase event.
                    NewFirebaseAnalyticsManager.getInstance().registerLoginEvent(2, source, AppSettingsManager.getInstance().getNumberOfSessions());

                    mCallback.onLoginSuccess();

                } else {

                    LoginUtils.logout(context);

                    // The server's code is kept and its message gets a prefix. A null message
                    // becomes the text "null" through string concatenation.
                    mCallback.onLoginError(result.mErrorCode, "Login failed:" + result.mErrorMessage);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request reports -1 with the exception message and, unlike the
                // server-error branch, leaves stored login state untouched.
                mCallback.onLoginError(-1, "Failed login:" + t.getMessage());
            }
        });

    }

}
