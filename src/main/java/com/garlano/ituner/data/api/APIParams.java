/*
 * Holds constant string keys, grouped by name prefix for the register, login, suggest, favorites,
 * ad, radio sync, device registration, recommendation and statistics calls. Several groups reuse
 * the same literal, such as "app_codename", "user_token" and "device_token". Each group has its
 * own constant, so one group's key can be changed without touching the others.
 */
package com.garlano.ituner.data.api;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection", "unused"})
public class APIParams {

    // Register keys share their literals with the login group below, including "authtoken" for the
    // Facebook token.
    public static final String KEY_REGISTER_EMAIL = "email";
    public static final String KEY_REGISTER_PASSWORD = "password";
    public static final String KEY_REGISTER_APP_CODENAME = "app_codename";
    public static final String KEY_REGISTER_FACEBOOK_ID = "facebook_id";
    public static final String KEY_REGISTER_FACEBOOK_TOKEN = "authtoken";

    // Same strings as the register group, kept separate so each call's keys can diverge.
    public static final String KEY_LOGIN_EMAIL = "email";
    public static final String KEY_LOGIN_PASSWORD = "password";
    public static final String KEY_LOGIN_APP_CODENAME = "app_codename";
    public static final String KEY_LOGIN_FACEBOOK_ID = "facebook_id";
    public static final String KEY_LOGIN_FACEBOOK_TOKEN = "authtoken";

    // Suggestion keys. This group needs both a user token and a device token.
    public static final String KEY_SUGGEST_USER_TOKEN = "user_token";
    public static final String KEY_SUGGEST_NAME = "name";
    public static final String KEY_SUGGEST_WEBSITE = "website";
    public static final String KEY_SUGGEST_STREAM_URL = "stream_url";
    public static final String KEY_SUGGEST_APP_CODENAME = "app_codename";
    public static final String KEY_SUGGEST_DEVICE_TOKEN = "device_token";

    // Favorites keys. The three ACTION constants that follow are values for the "action" key, not
    // keys themselves.
    public static final String KEY_FAVS_ELEMENT = "element";
    public static final String KEY_FAVS_ACTION = "action";
    public static final String KEY_FAVS_ACTION_ADD = "add";
    public static final String KEY_FAVS_ACTION_REMOVE = "remove";
    public static final String KEY_FAVS_ACTION_GET = "get";
    public static final String KEY_FAVS_USER_TOKEN = "user_token";
    public static final String KEY_FAVS_APP_CODENAME = "app_codename";
    // Same literal as the favorites timestamp in the response keys, so one name serves both
    // directions.
    public static final String KEY_FAVS_TIMESTAMP = "favorites_timestamp";

    // Ad keys carry locale and version code together with the app codename.
    public static final String KEY_AD_LOCALE = "locale";
    public static final String KEY_AD_VERSION_CODE = "version_code";
    public static final String KEY_AD_APP_CODENAME = "app_codename";

    public static final String KEY_AD_PRIORITIES_APP_CODENAME = "app_codename";

    // Radio sync keys. "timestamp" here is a different key from the favorites
    // "favorites_timestamp".
    public static final String RADIOS_TIMESTAMP = "timestamp";
    public static final String RADIOS_APP_VERSION = "app_version";
    public static final String RADIOS_APP_CODENAME = "app_codename";

    // Radio list keys.
    public static final String RADIOLIST_LIST = "list";
    public static final String RADIOLIST_DEVICE_TOKEN = "device_token";

    // Device registration fields, covering OS, app, locale, country, screen size and hardware.
    public static final String REGISTER_DEVICE_SERIAL_NUMBER = "serial_number";
    public static final String REGISTER_DEVICE_OS_VERSION = "os_version";
    public static final String REGISTER_DEVICE_APP_VERSION = "app_version";
    public static final String REGISTER_DEVICE_LOCALE = "locale";
    public static final String REGISTER_DEVICE_COUNTRY_CODE = "country_code";
    public static final String REGISTER_DEVICE_SCREEN_WIDTH = "screen_width";
    public static final String REGISTER_DEVICE_SCREEN_HEIGHT = "screen_height";
    public static final String REGISTER_DEVICE_APP_CODENAME = "app_codename";
    public static final String REGISTER_DEVICE_DEVICE_TYPE = "device_type";
    public static final String REGISTER_DEVICE_HARDWARE_MODEL = "hardware_model";

    // Recommendation keys take both tokens plus a country code.
    public static final String RECOMMENDED_DEVICE_TOKEN = "device_token";
    public static final String RECOMMENDED_USER_TOKEN = "user_token";
    public static final String RECOMMENDED_COUNTRY_CODE = "country_code";
    public static final String RECOMMENDED_APP_CODENAME = "app_codename";

    // PLAYS, SEARCHES and USAGES name the three collections in a statistics payload; the groups
    // below name the fields inside each entry.
    public static final String STATISTICS_DEVICE_TOKEN = "device_token";
    public static final String STATISTICS_USER_TOKEN = "user_token";
    public static final String STATISTICS_APP_CODENAME = "app_codename";
    public static final String STATISTICS_PLAYS = "plays";
    public static final String STATISTICS_SEARCHES = "searches";
    public static final String STATISTICS_USAGES = "app_usage";

    public static final String STATISTICS_PLAYS_RADIO_ID = "radio_id";
    public static final String STATISTICS_PLAYS_STREAM_ID = "stream_id";
    // Constant names and wire keys differ here: START_DATE is "connecting_date" and PLAY_DATE is
    // "start_date", so choose by the literal, not the name.
    public static final String STATISTICS_PLAYS_START_DATE = "connecting_date";
    public static final String STATISTICS_PLAYS_PLAY_DATE = "start_date";
    public static final String STATISTICS_PLAYS_END_DATE = "end_date";
    public static final String STATISTICS_PLAYS_SUCCESS = "success";
    public static final String STATISTICS_PLAYS_DESCRIPTION = "error_description";
    public static final String STATISTICS_PLAYS_HAS_METADATA = "has_metadata";

    // Fields of one search entry.
    public static final String STATISTICS_SEARCH_SEARCH_TERMS = "search_terms";
    public static final String STATISTICS_SEARCH_COUNTRY_CODE = "country_code";
    public static final String STATISTICS_SEARCH_SEARCHED_FROM = "searched_from";
    public static final String STATISTICS_SEARCH_DATE = "date";

    // Usage entries reuse "start_date" and "end_date", the same literals as the play and end dates
    // of play entries.
    public static final String STATISTICS_USAGE_START_DATE = "start_date";
    public static final String STATISTICS_USAGE_END_DATE = "end_date";

}
