/*
 * Keeps the signed-in user's state in app preferences and broadcasts login changes to the rest of
 * the app. A non-empty user token is what counts as logged in. setUserToken stores it, sends the
 * logged-in event and starts a favorites sync and import. logout syncs and then deletes local
 * favorites, signs out of the Facebook and Google SDKs and blanks the stored profile fields. It
 * also validates email and password input and turns numeric error codes into a toast message.
 */
package com.garlano.ituner.utils;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Date;

public class LoginUtils
{
    private static final String TAG = "LoginUtils";

    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Error codes understood by showErrorToast; only ERROR_INVALID_PASSWORD and ERROR_UNKNOWN_USER
     * get dedicated text there.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_INVALID_APP = 1;
    public static final int ERROR_INVALID_PASSWORD = 2;
    public static final int ERROR_NO_EMAIL_OR_ID = 3;
    public static final int ERROR_UNKNOWN_USER = 4;
    public static final int ERROR_INVALID_ACTION = 5;

    /**
     * Used both by isValidPassword and as the number shown in the password error message, so
     * changing it keeps the two consistent.
     */
    public static final int PASSWORD_MIN_LENGTH = 5;

    /**
     * Each notify method broadcasts a fixed event name through EventsHelper for listeners
     * elsewhere in the app.
     */
    public static void notifyLoggedIn(Context context)
    {
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.LOGIN_LOGGEDIN");
    }

    public static void notifyLoggedOut(Context context)
    {
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.LOGIN_LOGGEDOUT");
    }

    public static void notifyLoginInProgress(Context context)
    {
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.LOGIN_IN_PROGRESS");
    }

    // region User tokens management

    public static void setUserToken(Context context, String token)
    {
        // The token is saved before the logged-in event goes out, so listeners that call isLogged
        // already see the user as logged in.
        Preferences.setStringSetting(R.string.pref_key_other_login_user_token, token);
        notifyLoggedIn(context);
        API.syncAndImportFavorites(MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename());
        BadgesHelpers.setTaskCompleted(R.string.badge_login);
    }

    private static String getGoogleToken() { return Preferences.getStringSetting(R.string.pref_key_other_login_google_token); }

    public static void setGoogleToken(String googleToken)
    {
        Preferences.setStringSetting(R.string.pref_key_other_login_google_token, googleToken);
    }

    public static void setFacebookId(String facebookId)
    {
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_id, facebookId);
    }

    public static void setFacebookToken(String facebookToken)
    {
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_token, facebookToken);
    }

    public static String getUserName()
    {
        return Preferences.getStringSetting(R.string.pref_key_other_login_user_name);
    }

    public static void setUserName(String name)
    {
        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, name);
    }

    public static String getUserPictureUrl()
    {
        return Preferences.getStringSetting(R.string.pref_key_other_login_user_picture_url);
    }

    public static void setUserPictureUrl(String pictureUrl)
    {
        Preferences.setStringSetting(R.string.pref_key_other_login_user_picture_url, pictureUrl);
    }

    // endregion

    public static String getUserToken()
    {
        return Preferences.getStringSetting(R.string.pref_key_other_login_user_token);
    }

    public static boolean isLogged()
    {
        String token = getUserToken();
        // Null and the empty string both mean logged out; logout relies on this by writing ""
        // rather than removing the key.
        return token != null && !token.isEmpty();
    }

    public static void logout(Context context)
    {
        // Checked before the token is cleared, so the LOGGED_OUT event is reported only when a
        // user was actually signed in.
        if(LoginUtils.isLogged())
            AnalyticsManager.getInstance().reportEvent("SOCIAL", "LOGGED_OUT", "", 0L);

        // Sync local favorites with the API before deleting them
        API.syncFavorites(MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename());
        UserSelectedEntity.deleteAllFavorites(context, MyApplication.getInstance().getDaoSession());

        LoginManager.getInstance().logOut();

        Preferences.setStringSetting(R.string.pref_key_other_login_user_token, "");
        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, "");
        Preferences.setStringSetting(R.string.pref_key_other_login_user_picture_url, "");
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_id, "");
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_token, "");
        // Resetting the favorites timestamp to 0 makes the next favorites sync start over from
        // scratch.
        Preferences.setLongSetting(R.string.pref_key_other_favorites_timestamp, 0);
        notifyLoggedOut(context);

        // Google logout
        if(LoginUtils.getGoogleToken() != null)
        {
            // Builds default sign-in options requesting email, profile and an ID token for the
            // configured server client id, then signs that client out.
            GoogleSignInOptions.Builder gsb = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            gsb.requestEmail();
            GoogleSignInOptions gso = gsb.requestProfile()
                    .requestIdToken(MyApplication.getInstance().getResources().getString(R.string.mytuner_oauth_server_auth_client_id))
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(MyApplication.getInstance().getApplicationContext(), gso);
            mGoogleSignInClient.signOut();
        }
    }

    public static int getAge() {
        Date birthday = getBirthday();
        // Age is not calculated yet
        return -1;
    }

    public static Date getBirthday() {
        // Birthday is not stored yet; the current date is returned
        return new Date();
    }

    public static String getUserGender() {
        // return male by default
        return Preferences.getStringSetting(R.string.pref_key_other_login_gender, "male");
    }

    public static boolean isValidEmail(String email)
    {
        return email == null ? false : email.matches(EMAIL_REGEX);
    }

    public static boolean isValidPassword(String password)
    {
        // With the minimum of 5, "abcd" fails and "abcde" passes; null fails.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static void showErrorToast(Context context, int errorCode, String message)
    {
        // A null context shows nothing rather than throwing.
        if(context == null)
            return;

        String errorToShow = message;
        switch(errorCode)
        {
            case ERROR_INVALID_PASSWORD:
                errorToShow = context.getString(R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH, PASSWORD_MIN_LENGTH);
                break;

            case ERROR_UNKNOWN_USER:
                errorToShow = context.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN_EMAIL_PASSWORD);
                break;

            // Every other code, including ERROR_NONE and ERROR_INVALID_APP, shows the caller's
            // message, falling back to the generic unknown-error text when that message is null or
            // empty.
            case ERROR_UNKNOWN:
            default:
                if(errorToShow == null || errorToShow.isEmpty())
                    errorToShow = context.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN);
                break;
        }

        Utils.showToast(context, errorToShow);
    }
}
