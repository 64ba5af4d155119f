/*
 * Static access to app settings. Each getter and setter takes the application context from the
 * MyApplication singleton and passes a string-resource key to PreferencesHelpers, so callers pass
 * R.string ids rather than raw keys. The app-specific accessors are built on the generic ones, and
 * several setters also send an event through EventsHelper after writing, so listeners can react.
 * The country code is resolved from the stored preference, the last known location from
 * MytunerLocationManager, the country table reached through the DaoSession, and the device locale,
 * in that order of preference. Every method reaches MyApplication.getInstance(), so all of them
 * need the application instance to be available.
 */
package com.garlano.ituner.preference;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.util.Locale;

public class Preferences {

    //-- Standard Settings

    //get values

    public static boolean getBooleanSetting(int key, boolean defaultVal) {
        // The key is a string resource id, since every caller here passes an R.string value, and
        // it is handed on unchanged together with the application context.
        return PreferencesHelpers.getBooleanSetting(MyApplication.getInstance().getApplicationContext(), key, defaultVal);
    }

    public static String getStringSetting(int key) {
        // The default is the empty string, so a missing value and a stored empty value look the
        // same here. getDefaultCountryCode uses the two-argument form with null so it can tell
        // them apart.
        return getStringSetting(key, "");
    }

    public static String getStringSetting(int key, String def) {
        return PreferencesHelpers.getStringSetting(MyApplication.getInstance().getApplicationContext(), key, def);
    }

    public static int getIntSetting(int key, int def) {
        return PreferencesHelpers.getIntSetting(MyApplication.getInstance().getApplicationContext(), key, def);
    }

    public static long getLongSetting(int key, long def) {
        return PreferencesHelpers.getLongSetting(MyApplication.getInstance().getApplicationContext(), key, def);
    }

    //set values

    public static void setBooleanSetting(int key, boolean val) {
        PreferencesHelpers.setBooleanSetting(MyApplication.getInstance().getApplicationContext(), key, val);
    }

    public static void setStringSetting(int key, String val) {
        PreferencesHelpers.setStringSetting(MyApplication.getInstance().getApplicationContext(), key, val);
    }

    public static void setIntSetting(int key, int val) {
        PreferencesHelpers.setIntSetting(MyApplication.getInstance().getApplicationContext(), key, val);
    }

    public static void setLongSetting(int key, long val) {
        PreferencesHelpers.setLongSetting(MyApplication.getInstance().getApplicationContext(), key, val);
    }

    //-- App Specific Settings


    public static String getPushToken() {
        // Returns the empty string when no push token has been stored.
        return getStringSetting(R.string.pref_key_push_token);
    }

    public static void setPushToken(String pushToken) {
        setStringSetting(R.string.pref_key_push_token, pushToken);
    }

    public static String getDeviceToken() {
        return getStringSetting(R.string.pref_key_other_device_token);
    }

    public static void setDeviceToken(String deviceToken) {
        // Null or empty tokens are dropped, so a device token stored earlier is kept rather than
        // cleared. This setter offers no way to erase it.
        if(deviceToken != null && !deviceToken.isEmpty())
            setStringSetting(R.string.pref_key_other_device_token, deviceToken);
    }

    public static long getFavoritesTimestamp() {
        // Returns 0 until a favorites timestamp has been stored.
        return getLongSetting(R.string.pref_key_other_favorites_timestamp, 0);
    }

    public static void setFavoritesTimestmap(long timestamp) {
        setLongSetting(R.string.pref_key_other_favorites_timestamp, timestamp);
    }

    public static String getDefaultCountryCode() {
        // Uses the stored code when one exists. Only a call with nothing stored computes a code,
        // which also stores it and sends the country-changed event.
        return getDefaultCountryCode(false);
    }

    public static Country getDefaultCountry() {
        // Looks up the Country row for the resolved code. The callers in ProfilePreference check
        // the result for null before using it.
        return Country.getByCountryCode(MyApplication.getInstance().getDaoSession(), getDefaultCountryCode());
    }

    public static void setDefaultCountryCode(String code) {
        setStringSetting(R.string.pref_key_default_country, code);
        // The event is sent after the write, so receivers that read the preference see the new
        // code. getDefaultCountryCode stores through this method, so a computed default also sends
        // this event.
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");
    }

    public static void setDefaultClockType(int typeVal) {
        // Unlike the analog and digital clock setters, changing the clock type sends no event.
        setIntSetting(R.string.pref_key_settings_theme_clock_type, typeVal);
    }

    public static void setDefaultClockAnalog(String type) {
        setStringSetting(R.string.pref_key_settings_theme_clock_analog, type);
        // Sends the same clock-changed event as setDefaultClockDigital, so receivers cannot tell
        // which style changed.
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.myalarm.events.DEFAULT_CLOCK_CHANGED");
    }

    public static void setDefaultClockDigital(String type) {
        setStringSetting(R.string.pref_key_settings_theme_clock_digital, type);
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.myalarm.events.DEFAULT_CLOCK_CHANGED");
    }

    /////////////////// RINGTONES AND SOUNDS SETTINGS

    public static void setDefaultRingTone(String ringTone) {
        setStringSetting(R.string.pref_key_sound_ringTone, ringTone);
    }

    public static void setDefaultAfterAlarmRingTone(String ringTone) {
        setStringSetting(R.string.pref_key_afteralarmstop_ringTone, ringTone);
    }

    public static void setDefaultTimerRingTone(String ringTone) {
        setStringSetting(R.string.pref_key_newtimer_sound_ringTone, ringTone);
    }

    public static void setDefaultRingToneId(String ringToneId) {
        setStringSetting(R.string.pref_key_sound_ringToneId, ringToneId);
    }

    public static void setDefaultAfterAlarmRingToneId(String ringToneId) {
        setStringSetting(R.string.pref_key_afteralarmstop_ringToneId, ringToneId);
    }

    public static void setDefaultTimerRingToneId(String ringToneId) {
        setStringSetting(R.string.pref_key_newtimer_sound_ringToneId, ringToneId);
    }

    public static void setDefaultSoundType(String type) {
        setStringSetting(R.string.pref_key_sound_soundType_name, type);
    }

    public static void setDefaultAfterAlarmSoundType(String type) {
        setStringSetting(R.string.pref_key_afteralarmstop_soundType_name, type);
    }

    public static void setDefaultTimerSoundType(String type) {
        setStringSetting(R.string.pref_key_newtimer_soundType_name, type);
    }

    public static void setDefaultMicFileName(String fileName) {
        setStringSetting(R.string.pref_key_sound_mic_filename, fileName);
    }

    public static void setDefaultAfterAlarmEnable(boolean enable) {
        setBooleanSetting(R.string.pref_key_afteralarmstop_enable, enable);
    }

    /////////////////// NOT RINGTONES SETTINGS

    public static void setDefaultHeadlinesCountryName(String name) {
        setStringSetting(R.string.pref_key_settings_headlines_country_name, name);
        // The name setter and the code setter send the same headlines event, so updating both
        // sends it twice. The locale setter sends no event.
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.myalarm.events.DEFAULT_HEADLINES_COUNTRY_CHANGED");
    }

    public static void setDefaultHeadlinesCountryCode(String code) {
        setStringSetting(R.string.pref_key_settings_headlines_country, code);
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.myalarm.events.DEFAULT_HEADLINES_COUNTRY_CHANGED");
    }

    public static void setDefaultHeadlinesCountryLocale(String locale) {
        setStringSetting(R.string.pref_key_settings_headlines_country_locale, locale);
    }

    public static int getWeatherUnits() {
        // Returns 3 when no unit has been stored.
        return getIntSetting(R.string.pref_key_settings_weather_degrees_value, 3);
    }

    public static void setDefaultWeatherUnits(int units) {
        setIntSetting(R.string.pref_key_settings_weather_degrees_value, units);
    }


    /**
     * Return the stored default country code. If none is stored, or a recalculation is forced,
     * the closest country to the current location is used; without a location the country
     * of the device locale is used, and "us" as the last fallback. The result is stored.
     *
     * @param recalc flag to force to recalc default country code instead of use stored value
     * @return Country code
     */
    private static String getDefaultCountryCode(boolean recalc) {
        Context context = MyApplication.getInstance().getApplicationContext();
        // A null default is what marks "never stored". The empty-string default of the
        // one-argument overload would hide that case.
        String code = getStringSetting(R.string.pref_key_default_country, null);
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        if (code == null || recalc) {
            // Discards the stored value, so a forced recalculation never falls back to it.
            code = null;
            Double latitude = MytunerLocationManager.getLatitude();
            Double longitude = MytunerLocationManager.getLongitude();

            // A location takes priority, but only when both coordinates are known. Otherwise the
            // region of the device locale is looked up; for example, a de_DE locale gives "de".
            if (latitude != null && longitude != null) {
                Country country = Country.getClosestCountry(daoSession, latitude, longitude);

                if (country != null) {
                    code = country.getCode();
                }
            } else {
                Country country = Country.getByCountryCode(daoSession, context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US));

                if (country != null) {
                    code = country.getCode();
                }
            }

            if (code == null)
                code = Locale.US.getCountry().toLowerCase(Locale.US);

            // Persists the computed code through setDefaultCountryCode, which also sends the
            // change event. Later calls return the stored code without reading the location again.
            setDefaultCountryCode(code);
        }

        return code;

    }

    /**
     * Resolves a country code the same way as getDefaultCountryCode, but always computes it fresh:
     * it never reads or writes the stored default country and sends no event.
     */
    public static String getDefaultHolidayCountryCode() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String code = null;
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();

        if (latitude != null && longitude != null) {
            Country country = Country.getClosestCountry(daoSession, latitude, longitude);

            if (country != null) {
                code = country.getCode();
            }
        } else {
            Country country = Country.getByCountryCode(daoSession, context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US));

            if (country != null) {
                code = country.getCode();
            }
        }


        // Fallback when neither lookup matched a country: Locale.US.getCountry() is "US", which is
        // lowercased to "us".
        if (code == null)
            code = Locale.US.getCountry().toLowerCase(Locale.US);
        return code;
    }

    /**
     * Return the closest country code to the current location. Without a location the country
     * of the device locale is used, and "us" as the last fallback.
     *
     * @param recalc unused
     * @return Country code
     */
    public static String getDeviceCountryCode(boolean recalc) {
        // Runs the same steps as getDefaultHolidayCountryCode, so the result depends only on the
        // current location or locale and never on the stored preference.
        Context context = MyApplication.getInstance().getApplicationContext();
        String code = null;
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();

        if (latitude != null && longitude != null) {
            Country country = Country.getClosestCountry(daoSession, latitude, longitude);

            if (country != null) {
                code = country.getCode();
            }
        } else {
            Country country = Country.getByCountryCode(daoSession, context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US));

            if (country != null) {
                code = country.getCode();
            }
        }


        if (code == null)
            code = Locale.US.getCountry().toLowerCase(Locale.US);
        return code;

    }

    public static void recalcDefaultCountryCode() {
        // Recomputes and stores the default code and sends the change event. The code this call
        // returns is discarded.
        getDefaultCountryCode(true);
    }
    
}
