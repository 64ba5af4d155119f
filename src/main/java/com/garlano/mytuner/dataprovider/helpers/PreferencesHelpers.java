/*
 * Reads and writes single typed values and string sets in the app's default SharedPreferences,
 * always looking up the key text from a string resource id. The typed getters and setters are the
 * base that the token, timestamp and invite accessors delegate to. String sets are changed by
 * copying the stored set, editing the copy and writing it back whole. Every write uses commit(),
 * which blocks the caller until the value is saved.
 */
package com.garlano.mytuner.dataprovider.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlano.mytuner.dataprovider.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper of the default SharedPreferences from android, with settings
 * addressed by their string resource keys.
 */
public class PreferencesHelpers {


    /**
     * pref_key must be a string resource id; resolving it through getResources().getString throws
     * Resources.NotFoundException otherwise.
     */
    public static void setBooleanSetting(Context context, int pref_key, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();



        editor.putBoolean(context.getResources().getString(pref_key), value);
        // commit() writes synchronously and returns whether it succeeded; that result is discarded
        // here, as in the other setters.
        editor.commit();
    }

    /**
     * If the key was stored with another type, SharedPreferences.getBoolean throws
     * ClassCastException instead of returning defValue. The same holds for the other typed
     * getters.
     */
    public static boolean getBooleanSetting(Context context, int pref_key, boolean defValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        return sharedPrefs.getBoolean(context.getResources().getString(pref_key), defValue);
    }

    public static void setLongSetting(Context context, int pref_key, long value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putLong(context.getResources().getString(pref_key), value);
        editor.commit();
    }

    public static long getLongSetting(Context context, int pref_key, long defValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        return sharedPrefs.getLong(context.getResources().getString(pref_key), defValue);
    }

    public static int getIntSetting(Context context, int pref_key, int defValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // context.getString resolves the same text as context.getResources().getString used
        // elsewhere, so keys match across the getters and setters.
        return sharedPrefs.getInt(context.getString(pref_key), defValue);
    }

    public static void setIntSetting(Context context, int pref_key, int value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getResources().getString(pref_key), value);
        editor.commit();
    }

    public static void setStringSetting(Context context, int pref_key, String value) {
        // A null value returns without writing, so passing null cannot clear a stored string; an
        // empty string is stored normally.
        if (value == null)
            return;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString(context.getResources().getString(pref_key), value);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when the key was never set.
     */
    public static String getStringSetting(Context context, int pref_key) {
        return getStringSetting(context, pref_key, "");
    }

    public static String getStringSetting(Context context, int pref_key, String defaultValue) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        return sharedPrefs.getString(context.getResources().getString(pref_key), defaultValue);
    }

    public static String getDeviceToken(Context context) {
        return getStringSetting(context, R.string.pref_key_other_device_token);
    }

    public static void setDeviceToken(Context context, String newDeviceToken) {
        // Null or empty tokens are skipped, so an existing device token is never replaced by an
        // empty one. setPushToken and setUserToken have no empty check, so an empty string does
        // overwrite those.
        if (newDeviceToken != null && !newDeviceToken.isEmpty()) {
            setStringSetting(context, R.string.pref_key_other_device_token, newDeviceToken);
        }
    }

    public static String getPushToken(Context context) {
        return getStringSetting(context, R.string.pref_key_push_token);
    }

    public static void setPushToken(Context context, String newPushToken) {
        setStringSetting(context, R.string.pref_key_push_token, newPushToken);
    }

    public static String getUserToken(Context context) {
        return getStringSetting(context, R.string.pref_key_other_login_user_token);
    }

    public static void setUserToken(Context context, String userToken) {
        setStringSetting(context, R.string.pref_key_other_login_user_token, userToken);
    }

    public static long getFavoritesTimestamp(Context context) {
        // Returns 0 when nothing has been stored yet.
        return getLongSetting(context, R.string.pref_key_other_favorites_timestamp, 0);
    }

    public static void setFavoritesTimestmap(Context context, long differences) {
        setLongSetting(context, R.string.pref_key_other_favorites_timestamp, differences);
    }

    public static boolean didInviteSuccsessfuly(Context context) {
        return getBooleanSetting(context, R.string.pref_key_did_invite_successfully, false);
    }

    public static void setDidInvitSuccssefuly(Context context, boolean didInviteSuccssefuly) {
        setBooleanSetting(context, R.string.pref_key_did_invite_successfully, didInviteSuccssefuly);
    }

    /**
     * Duplicates collapse, since the values go into a set. For example, stored {a,b} plus
     * ("b","c") is saved as {a,b,c}. Calling with no values rewrites the set unchanged.
     */
    public static void addStringToSet(Context context, int pref_key, String... val) {
        changeStringSet(context, pref_key, true, Arrays.asList(val));
    }

    private static void changeStringSet(Context context, int preferenceKey, boolean add, Collection<String> seg) {

        // Copy, since the set returned by SharedPreferences must not be modified
        Set<String> favs = new HashSet<String>(getStringSet(context, preferenceKey));

        if (add) {
            favs.addAll(seg);
        } else {
            favs.removeAll(seg);
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // The whole edited copy replaces the stored set under the key.
        editor.putStringSet(context.getResources().getString(preferenceKey), favs);
        editor.commit();
    }

    public static Set<String> getStringSet(Context context, int pref_key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields a new empty set, so changeStringSet always has a set to copy.
        return sharedPrefs.getStringSet(context.getResources().getString(pref_key), new HashSet<String>());
    }

    /**
     * Values not in the set are ignored. For example, stored {a,b} minus ("a","x") is saved as
     * {b}.
     */
    public static void removeStringFromSet(Context context, int pref_key, String... val) {
        changeStringSet(context, pref_key, false, Arrays.asList(val));
    }



}
