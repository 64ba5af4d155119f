/*
 * Holds the JSON field names read from server update responses: the top-level arrays (radios,
 * genres, countries, cities, states, app lists and their details, global ops), the fields inside
 * each element, and general fields for errors, the timestamp and the full-update flag. Several
 * constants share one string, such as "id", "name", "enabled" and "n_ord", because each is read
 * inside a different object. The constant chosen says which object a field belongs to, so changing
 * a value changes the key looked up wherever that constant is used.
 */
package com.garlano.mytuner.dataprovider.api;

public class APIResponseKeys {


    /*
     * RADIO KEYS
     */

    public static final String KEY_UPDATE_RADIOS = "radios";
    /**
     * The same "genres" string as the array nested in a radio; one is a top-level array, the other
     * sits inside a radio element.
     */
    public static final String KEY_UPDATE_GENRES = "genres";
    public static final String KEY_UPDATE_GENRE_ID = "id";
    public static final String KEY_UPDATE_GENRE_NAME = "name";
    public static final String KEY_UPDATE_GENRE_ENABLED = "enabled";
    /**
     * Same string as the genre, country, city and state "enabled" keys; it applies inside a radio
     * element.
     */
    public static final String KEY_UPDATE_RADIO_ENABLED = "enabled";

    /**
     * These three name arrays nested inside each radio element rather than top-level arrays.
     */
    public static final String KEY_UPDATE_RADIO_STREAMS_ARRAY = "streams";
    public static final String KEY_UPDATE_RADIO_GENRES_ARRAY = "genres";
    /**
     * Equal in value to KEY_UPDATE_CITIES, but read inside a radio, where each entry pairs a city
     * id with a frequency.
     */
    public static final String KEY_UPDATE_RADIO_CITIES_ARRAY = "cities";

    /**
     * Fields of one element of a radio's streams array.
     */
    public static final String KEY_UPDATE_RADIO_STREAM_ID = "id";
    public static final String KEY_UPDATE_RADIO_STREAM_RANK = "rank";
    public static final String KEY_UPDATE_RADIO_STREAM_QUALITY = "quality";
    public static final String KEY_UPDATE_RADIO_STREAM_URL = "stream_url";
    /**
     * Shares "n_ord" with the radio and global-op order keys, read here at stream level.
     */
    public static final String KEY_UPDATE_RADIO_STREAM_NORD = "n_ord";

    /**
     * Fields read directly on a radio element.
     */
    public static final String KEY_UPDATE_RADIO_NORD = "n_ord";
    public static final String KEY_UPDATE_RADIO_STATUS = "status";
    public static final String KEY_UPDATE_RADIO_ID = "id";
    public static final String KEY_UPDATE_RADIO_NAME = "name";
    public static final String KEY_UPDATE_RADIO_IMAGE_URL = "image_url";
    public static final String KEY_UPDATE_RADIO_COUNTRY_ID = "country_id";
    public static final String KEY_UPDATE_RADIO_GEOLOCATION = "geolocation_codes";
    public static final String KEY_UPDATE_RADIO_HIDDEN = "hidden";
    public static final String KEY_UPDATE_RADIO_HAS_METADATA = "has_metadata";
    public static final String KEY_UPDATE_RADIO_IGNORE_METADATA = "ignore_metadata";

    /**
     * Fields of one entry in a radio's cities array.
     */
    public static final String KEY_UPDATE_RADIO_CITY_ID = "city_id";
    public static final String KEY_UPDATE_RADIO_CITY_FREQUENCY = "frequency";

    /*
     * GENERAL KEYS
     */

    public static final String KEY_UPDATE_ERROR = "error_code";
    /**
     * Paired with the "error_code" key; both sit at the top level of a response.
     */
    public static final String KEY_UPDATE_ERROR_MESSAGE = "error_message";
    public static final String KEY_UPDATE_TIMESTAMP = "timestamp";
    /**
     * Top-level fields read once per response rather than per element.
     */
    public static final String KEY_UPDATE_IS_FULL = "is_full";

     /* COUNTRY KEYS */

    public static final String KEY_UPDATE_COUNTRIES = "countries";
    /**
     * Fields of one country element.
     */
    public static final String KEY_UPDATE_COUNTRY_ID = "id";
    public static final String KEY_UPDATE_COUNTRY_NAME = "name";
    public static final String KEY_UPDATE_COUNTRY_FLAG_URL = "flag_url";
    public static final String KEY_UPDATE_COUNTRY_ENABLED = "enabled";
    public static final String KEY_UPDATE_COUNTRY_SHOW = "show_in_list";
    public static final String KEY_UPDATE_COUNTRY_USE_STATES = "use_states";
    public static final String KEY_UPDATE_COUNTRY_CODE = "country_code";

    /*
     * CITY KEYS
     */

    public static final String KEY_UPDATE_CITIES = "cities";
    /**
     * Fields of one city element; country_id and state_id link it to country and state elements.
     */
    public static final String KEY_UPDATE_CITY_ID = "id";
    public static final String KEY_UPDATE_CITY_COUNTRY_ID = "country_id";
    public static final String KEY_UPDATE_CITY_STATE_ID = "state_id";
    public static final String KEY_UPDATE_CITY_NAME = "name";
    public static final String KEY_UPDATE_CITY_LATITUDE = "latitude";
    public static final String KEY_UPDATE_CITY_LONGITUDE = "longitude";
    public static final String KEY_UPDATE_CITY_ENABLED = "enabled";

    /*
     * STATE KEYS
     */

    public static final String KEY_UPDATE_STATES = "states";
    /**
     * Fields of one state element.
     */
    public static final String KEY_UPDATE_STATE_ID = "id";
    public static final String KEY_UPDATE_STATE_COUNTRY_ID = "country_id";
    public static final String KEY_UPDATE_STATE_NAME = "name";
    public static final String KEY_UPDATE_STATE_ENABLED = "enabled";

    /*
     * LIST KEYS
     */
    public static final String KEY_UPDATE_LISTS = "radio_app_list";
    /**
     * Detail rows link a radio to a list via radio_id and radio_app_list_id, each with its own
     * rank.
     */
    public static final String KEY_UPDATE_LISTS_DETAILS = "radio_app_list_detail";

    public static final String KEY_UPDATE_LIST_ID = "id";
    public static final String KEY_UPDATE_LIST_NAME = "name";
    public static final String KEY_UPDATE_LIST_RANK = "rank";


    public static final String KEY_UPDATE_LIST_DETAIL_RADIO_ID = "radio_id";
    public static final String KEY_UPDATE_LIST_DETAIL_LIST_ID = "radio_app_list_id";
    public static final String KEY_UPDATE_LIST_DETAIL_RANK = "rank";

    /*
     * GLOBAL KEYS
     */
    public static final String KEY_UPDATE_GLOBAL_OPS = "global_ops";
    /**
     * Fields of one entry in the global_ops array.
     */
    public static final String KEY_UPDATE_GLOBAL_OP_NORD = "n_ord";
    public static final String KEY_UPDATE_GLOBAL_OP_HIDDEN = "hidden";
    public static final String KEY_UPDATE_GLOBAL_OP_ID = "id";
}
