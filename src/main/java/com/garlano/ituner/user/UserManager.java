/*
 * Runs no logic of its own yet: it hands out one shared instance and reads two advertising
 * identifiers kept in preferences, while init passes the context on to initAdvertisingIdentifier.
 */
package com.garlano.ituner.user;

import android.content.Context;

import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

public class UserManager {

    private static final String TAG = "UserManager";

    private static UserManager sInstance;

    private UserManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public void init(final Context context) {
        initAdvertisingIdentifier(context);
    }

    /**
     * Both getters pass null as the default, so each returns null when its preference key has
     * never been stored.
     */
    public String getAppGeneratedAdvertisingId() {
        return Preferences.getStringSetting(R.string.pref_key_other_app_advertising_id, null);
    }

    public String getGoogleAdvertisingIdentifier() {
        return Preferences.getStringSetting(R.string.pref_key_other_google_advertising_id, null);
    }

    private void initAdvertisingIdentifier(final Context context) {
    }
}
