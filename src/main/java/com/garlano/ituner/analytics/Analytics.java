/*
 * Holds the string and integer values used to tag analytics data: event names, action and label
 * values, screen names, origin tags, ad network and ad kind names, and numbered goals. Every
 * member is a static constant except one static method, which builds a radio detail origin tag
 * from the media service's state at the moment it is called. Many constants in different groups
 * hold the same string, so once recorded they cannot be told apart by value alone. The class keeps
 * no instance state, and callers read its members directly.
 */
package com.garlano.ituner.analytics;

import com.garlano.ituner.media.service.MediaService;

/**
 * Each String and int here is a compile-time constant, so its value is copied into every class
 * that references it; a changed value reaches those classes only when they are recompiled too.
 * Renaming a constant changes nothing that is emitted, while changing its value changes the data
 * itself.
 */
public class Analytics {

    public static final String FROM_OTHER = "";

    /**
     * Event names are kept next to the values that share their prefix, for example
     * EVENT_INTERSTITIAL_WRAPPER with the four INTERSTITIAL_WRAPPER_ON_ values and
     * EVENT_INTERSTITIAL_REQUESTS with FAILED, STARTED and SUCCEEDED.
     */
    public static final String EVENT_USER_INTERACTION = "USER_INTERACTION";
    public static final String EVENT_INTERSTITIAL_REQUESTS = "INTERSTITIAL_REQUESTS";
    public static final String EVENT_INTERSTITIAL_WRAPPER = "INTERSTITIAL_WRAPPER";
    public static final String INTERSTITIAL_WRAPPER_ON_START = "ON_START";
    public static final String INTERSTITIAL_WRAPPER_ON_CREATE = "ON_CREATE";
    public static final String INTERSTITIAL_WRAPPER_ON_DESTROY = "ON_DESTROY";
    public static final String INTERSTITIAL_WRAPPER_ON_STOP = "ON_STOP";

    public static final String INTERSTITIAL_REQUESTS_FAILED = "FAILED";
    public static final String INTERSTITIAL_REQUESTS_STARTED = "STARTED";
    public static final String INTERSTITIAL_REQUESTS_SUCCEEDED = "SUCCEEDED";
    public static final String EVENT_CUSTOM_RATER = "CUSTOM_RATER";
    /**
     * The value "SAW_RATER" does not repeat the constant's name suffix, so any code matching
     * recorded data has to use the string value, not the name.
     */
    public static final String CUSTOM_RATER_SEEN = "SAW_RATER";
    public static final String CUSTOM_RATER_ENJOY_YES = "ENJOY_YES";
    public static final String CUSTOM_RATER_ENJOY_NO = "ENJOY_NO";
    public static final String CUSTOM_RATER_RATE_YES = "RATE_YES";
    public static final String CUSTOM_RATER_RATE_NO = "RATE_NO";
    public static final String EVENT_CREATED_ALARM = "CREATED_ALARM";
    /**
     * The four CREATED_ALARM_ values are distinct from each other and from EVENT_CREATED_ALARM, so
     * a plain equals() check tells each one apart.
     */
    public static final String CREATED_ALARM_TIME = "ALARM_TIME";
    public static final String CREATED_ALARM_SNOOZE = "ALARM_SNOOZE";
    public static final String CREATED_ALARM_SOUNDTYPE = "ALARM_SOUNDTYPE";
    public static final String CREATED_ALARM_AFTERSTOP = "ALARM_AFTERSTOP";
    public static final String EVENT_ERROR = "ERROR";
    public static final String EVENT_SUCCESS = "SUCCESS";
    public static final String EVENT_SAW_NO_NETWORK_DIALOG = "SAW_NO_NETWORK_DIALOG";
    public static final String EVENT_SAW_DISMISS_DOWNLOADS_DIALOG = "SAW_DISMISS_DOWNLOADS_DIALOG";

    // background
    public static final String EVENT_BACKGROUND = "BACKGROUND_STATE";
    /**
     * BACKGROUND_PLAYING_ON_BG holds "PLAYING_IN_BACKGROUND", not the words of its own name; the
     * value is what gets compared or recorded.
     */
    public static final String BACKGROUND_PLAYING_ON_BG = "PLAYING_IN_BACKGROUND";
    public static final String BACKGROUND_CAME_FROM_BG = "CAME_FROM_BACKGROUND";

    public static final String EVENT_ZAPPING = "ZAPPING";
    public static final String ZAPPING_SHOULD_NOT_SHOW = "SHOULD_NOT_SHOW";
    public static final String ZAPPING_DID_NOT_SHOW = "DID_NOT_SHOW";
    public static final String ZAPPING_DID_SHOW = "DID_SHOW";
    public static final String VIEW_ADS_NETWORK_CUSTOM_BANNER = "CUSTOM_IN_HOUSE_BANNER";
    public static final String EVENT_CUSTOM_BANNER_CLICK = "CUSTOM_BANNER_CLICKED";
    /**
     * EVENT_NO_FILL and AUDIO_ADS_NO_FILL both hold "NO_AD_SERVED", so equals() treats them as the
     * same value and a recorded string cannot show which of the two constants produced it.
     */
    public static final String EVENT_NO_FILL = "NO_AD_SERVED";

    // firebase analytics
    public static final String FIREBASE_EVENT_ADDED_FAVORITE = "ADDED_FAVORITE";
    public static final String FIREBASE_EVENT_SHARED = "SHARED";
    public static final String FIREBASE_EVENT_SET_ALARM = "SET_ALARM";
    /**
     * The 10H and 100H values here are equal to GOAL_LISTENED_TO_10H_LABEL and
     * GOAL_LISTENED_TO_100H_LABEL.
     */
    public static final String FIREBASE_EVENT_LISTENED_TO_10H = "LISTENED_TO_10H";
    public static final String FIREBASE_EVENT_LISTENED_TO_100H = "LISTENED_TO_100H";
    public static final String FIREBASE_EVENT_LISTENED_TO_PODCAST = "LISTENED_TO_PODCAST";
    public static final String FIREBASE_EVENT_PUBLICITY_CLICKED = "AD_CLICK_EVENT";
    /**
     * The FIREBASE_EVENT_PUBLICITY_TYPE_ values (INTERSTITIAL, NATIVEADS, BANNER, TV) and
     * FIREBASE_EVENT_PUBLICITY_NETWORK_ values (ADMOB, FACEBOOK, MOPUB) share the prefixes of
     * these two constants.
     */
    public static final String FIREBASE_EVENT_PUBLICITY_TYPE = "KIND";
    public static final String FIREBASE_EVENT_PUBLICITY_NETWORK = "NETWORK";
    public static final String FIREBASE_EVENT_PUBLICITY_TYPE_INTERSTITIAL = "INTERSTITIAL";
    public static final String FIREBASE_SAW_INTERSTITIAL = "SAW_INTERSTITIAL";
    public static final String FIREBASE_NO_INTERSTITIAL_TO_SHOW = "NO_INTERSTITIAL_TO_SHOW";
    public static final String FIREBASE_EVENT_CONSENT_YES = "CONSENT_YES";
    public static final String FIREBASE_EVENT_CONSENT_NO = "CONSENT_NO";
    /**
     * "NATIVEADS" differs from VIEW_ADS_NATIVE's "NATIVE". The banner, TV and interstitial kinds
     * use the same strings in both groups, so only the native kind fails to compare equal across
     * them.
     */
    public static final String FIREBASE_EVENT_PUBLICITY_TYPE_NATIVE = "NATIVEADS";
    public static final String FIREBASE_EVENT_PUBLICITY_TYPE_BANNER = "BANNER";
    public static final String FIREBASE_EVENT_PUBLICITY_TYPE_TV = "TV";
    public static final String FIREBASE_EVENT_PUBLICITY_NETWORK_ADMOB = "ADMOB";
    public static final String FIREBASE_EVENT_PUBLICITY_NETWORK_FACEBOOK = "FACEBOOK";
    public static final String FIREBASE_EVENT_PUBLICITY_NETWORK_MOPUB = "MOPUB";
    public static final String TOPS_MENU_NEW_SONGS = "TOPS_MENU_NEW_SONGS";
    public static final String TOPS_MENU_LAST_YEAR = "TOPS_MENU_LAST_YEAR";
    public static final String TOPS_MENU_MOST_PLAYED = "TOPS_MENU_MOST_PLAYED";
    public static final String TOPS_MENU_LOCAL_ARTISTS = "TOPS_MENU_LOCAL_ARTISTS";
    public static final String TOPS_MENU_SCREEN_TODAY = "TOPS_MENU_SCREEN_TODAY";
    public static final String GOAL_USED_RECORD_LABEL = "USED_RECORD";
    /**
     * Goal ids run from 1 to 9 with no gaps or repeats, and each id sits directly below its _LABEL
     * string. No code links an id to its label, so any pair can only be kept in step by hand.
     */
    public static final int GOAL_USED_RECORD = 1;
    public static final String GOAL_FOLLOWED_ITUNES_LINK_LABEL = "FOLLOWED_ITUNES_LINK";
    public static final int GOAL_FOLLOWED_ITUNES_LINK = 2;
    public static final String GOAL_SAW_CONVERSION_POPUP_LABEL = "SAW_CONVERSION_POPUP";
    public static final int GOAL_SAW_CONVERSION_POPUP = 3;
    public static final String GOAL_SEARCHED_FOR_JAZZ_LABEL = "SEARCHED_FOR_JAZZ";
    public static final int GOAL_SEARCHED_FOR_JAZZ = 4;
    /**
     * These two labels hold the same strings as FIREBASE_EVENT_LISTENED_TO_10H and
     * FIREBASE_EVENT_LISTENED_TO_100H.
     */
    public static final String GOAL_LISTENED_TO_10H_LABEL = "LISTENED_TO_10H";
    public static final int GOAL_LISTENED_TO_10H = 5;
    public static final String GOAL_LISTENED_TO_100H_LABEL = "LISTENED_TO_100H";
    public static final int GOAL_LISTENED_TO_100H = 6;
    /**
     * GOAL_CHANGED_COUNTRY_LABEL and PREFERENCES_DEFAULT_COUNTRY both hold "CHANGED_COUNTRY".
     */
    public static final String GOAL_CHANGED_COUNTRY_LABEL = "CHANGED_COUNTRY";
    public static final int GOAL_CHANGED_COUNTRY = 7;
    public static final String GOAL_SEARCHED_FOR_NEWS_LABEL = "SEARCHED_FOR_NEWS";
    public static final int GOAL_SEARCHED_FOR_NEWS = 8;
    public static final String GOAL_USED_SEARCH_LABEL = "USED_SEARCH";
    public static final int GOAL_USED_SEARCH = 9;
    /**
     * The Facebook and MoPub values here, and VIEW_ADS_NETWORK_ADMOB further down, compare equal
     * to the matching FIREBASE_EVENT_PUBLICITY_NETWORK_ values. Only AMAZON, TAPPX, COLOR_TV and
     * CUSTOM_IN_HOUSE_BANNER appear in the VIEW_ADS_NETWORK_ names alone.
     */
    public static final String VIEW_ADS_NETWORK_FACEBOOK = "FACEBOOK";
    public static final String VIEW_ADS_NETWORK_MOPUB = "MOPUB";
    public static final String VIEW_ADS_NETWORK_TAPPX = "TAPPX";
    public static final String VIEW_ADS_NETWORK_COLOR_TV = "COLOR_TV";
    public static final String SCREEN_FAVORITES = "FAVORITES";


    public static final String EVENT_SOCIAL = "SOCIAL";
    public static final String SOCIAL_LOGIN_MYTUNER_LABEL = "MYTUNER";
    public static final String SOCIAL_LOGIN_GOOGLE_LABEL = "GOOGLE";
    /**
     * SOCIAL_LOGIN_FACEBOOK_LABEL also holds "FACEBOOK", the same string as both Facebook network
     * constants.
     */
    public static final String SOCIAL_LOGIN_FACEBOOK_LABEL = "FACEBOOK";
    public static final String VIEW_ADS_NETWORK_AMAZON = "AMAZON";


    //ad blocker  analytics
    public static final String EVENT_AD_BLOCKER = "AD_BLOCKER";
    public static final String AD_BLOCKER_INSTALLED = "INSTALLED";
    /**
     * The favourite kinds are MUSIC, PODCAST and RADIO, plus FAVORITE_BUNDLED_MUSIC with
     * "APP_MUSIC" further down.
     */
    public static final String FAVORITE_MUSIC = "MUSIC";
    public static final String FAVORITE_PODCAST = "PODCAST";
    public static final String FAVORITE_RADIO = "RADIO";
    public static final String EVENT_MEDIA = "MEDIA";
    public static final String MEDIA_LABEL_ALARM = "ALARM";
    /**
     * FROM_ALARM holds "SLEEP_TIMER", the same value as FROM_SLEEPTIMER, so an origin recorded
     * through either constant reads the same. MEDIA_LABEL_ALARM and PREFERENCES_ALARM hold "ALARM"
     * instead.
     */
    public static final String FROM_ALARM = "SLEEP_TIMER";
    public static final String EVENT_PREFERENCE = "PREFERENCE_CHANGED";
    public static final String PREFERENCES_PLAY_AUTO = "PLAY_AUTO";
    public static final String EVENT_PLAYER_DETAIL = "PLAYER_DETAIL";
    public static final String PLAYER_DETAIL_OPEN = "OPEN";
    public static final String PLAYER_DETAIL_CLOSE = "CLOSE";
    /**
     * The opening and closing drag labels share "DRAGGED", so the label value alone cannot tell an
     * opening drag from a closing one.
     */
    public static final String PLAYER_DETAIL_OPEN_LABEL_DRAGGED = "DRAGGED";
    public static final String PLAYER_DETAIL_CLOSE_LABEL_DRAGGED = "DRAGGED";
    public static final String PLAYER_DETAIL_OPEN_LABEL_CLICKED_ANYWHERE = "CLICKED_ANYWHERE";
    public static final String PLAYER_DETAIL_OPEN_LABEL_CLICKED_MORE = "CLICKED_MORE";
    public static final String PLAYER_DETAIL_CLOSE_LABEL_CLICKED_CLOSE = "CLICKED_CLOSE";
    public static final String FAVORITE_BUNDLED_MUSIC = "APP_MUSIC";

    //mini player analytics
    public static final String EVENT_PLAYER_MINI = "MINIPLAYER";
    /**
     * Engagement action and label values contain spaces, for example "PERFORMED ACTION" and
     * "SUGGEST RELATED STATIONS", where most other values here use underscores. Matching code must
     * keep the space exactly.
     */
    public static final String ENGAGEMENT_MESSAGE_ACTION_SHOWN = "SHOW";
    public static final String ENGAGEMENT_MESSAGE_ACTION_DISMISSED = "DISMISS";
    public static final String ENGAGEMENT_MESSAGE_ACTION_PERFORMED_ACTION = "PERFORMED ACTION";

    public static final String EVENT_ENGAGEMENT_MESSAGE = "ENGAGEMENT_MESSAGE";
    public static final String ENGAGEMENT_MESSAGE_LABEL_APP_INVITE = "APP INVITE";
    public static final String ENGAGEMENT_MESSAGE_LABEL_SETUP_ALARM = "SETUP ALARM";
    public static final String ENGAGEMENT_MESSAGE_LABEL_IN_APP_SALE = "BUY INAPP";
    public static final String ENGAGEMENT_MESSAGE_LABEL_RELATED_STATIONS = "SUGGEST RELATED STATIONS";
    public static final String ENGAGEMENT_MESSAGE_LABEL_FAVORITES = "ADD FAVORITE";
    public static final String ENGAGEMENT_MESSAGE_LABEL_INSTALL_MYTUNER = "INSTALL MYTUNER";

    /**
     * The search event's values are GENERAL and COUNTRY_FILTER.
     */
    public static final String EVENT_SEARCH = "SEARCHED";
    public static final String SEARCH_GENERAL = "GENERAL";
    public static final String SEARCH_COUNTRY_FILTER = "COUNTRY_FILTER";

    /**
     * FROM_SEARCH, SCREEN_SEARCH and MEDIA_LABEL_SEARCH all hold "SEARCH", so the string is the
     * same whether it is used as an origin, a screen or a media label.
     */
    public static final String FROM_SEARCH = "SEARCH";
    public static final String FROM_LASTRADIO = "FROMLASTRADIO";
    public static final String FROM_SUGGESTION = "SUGGESTION";
    public static final String FROM_CHROMECAST = "CHROMECAST";
    public static final String FROM_WEAR = "WEAR";
    public static final String FROM_TV = "TV";
    /**
     * FROM_CARMODE and MENU_CARMODE both hold "CARMODE".
     */
    public static final String FROM_CARMODE = "CARMODE";
    public static final String MENU_CARMODE = "CARMODE";
    /**
     * The value is spelled "FREOMFAVORITESREORDER". Comparisons have to use it exactly as written,
     * not a spelling taken from the constant's name.
     */
    public static final String FROM_FAVORITESREORDER = "FREOMFAVORITESREORDER";
    public static final String FROM_CARPLAY = "CARPLAY";
    public static final String MENU_FAVORITESREORDER = "MENUFAVORITESREORDER";
    public static final String MENU_NEWSLIDER = "NEWSLIDER";
    public static final String FROM_NEWSLIDER = "FROMNEWSLIDER";
    public static final String MENU_PREFERENCES = "MENUPREFERENCES";
    /**
     * The value is spelled "FROMPREFERECES". As with the other origins, only the exact string
     * matches.
     */
    public static final String FROM_PREFERENCES = "FROMPREFERECES";
    public static final String PREFERENCES_DEFAULT_COUNTRY = "CHANGED_COUNTRY";
    public static final String FROM_HOMETAB = "HOMETAB";
    /**
     * The five FROM_STATIONS_ values equal STATIONS_BY_CITY, STATIONS_BY_COUNTRY,
     * STATIONS_BY_GENRE, STATIONS_MOST_POPULAR and STATIONS_NEARME further down, so either
     * constant of a pair yields the same string.
     */
    public static final String FROM_STATIONS_BYCITY = "STATIONS-BYCITY";
    public static final String FROM_STATIONS_BYCOUNTRY = "STATIONS-BYCOUNTRY";
    public static final String FROM_STATIONS_BYGENRE = "STATIONS-BYGENRE";
    public static final String FROM_STATIONS_MOSTPOPULAR = "STATIONS-MOSTPOPULAR";
    public static final String FROM_STATIONS_NEARME = "STATIONS-NEARME";
    public static final String OB_SCREEN_START = "ONBOARDING_START";
    public static final String MENU_START = "MENUSTART";
    public static final String VIEW_ADS_INTERSTITIAL = "INTERSTITIAL";
    /**
     * EVENT_ONBOARDING, FROM_ONBOARDING and ONBOARDING_BEHAVIOUR_ONBOARDING all hold "ONBOARDING".
     */
    public static final String EVENT_ONBOARDING = "ONBOARDING";
    public static final String ONBOARDING_STARTED = "STARTED_ONBOARDING";
    public static final String ONBOARDING_COMPLETED = "COMPLETED_ONBOARDING";
    public static final String ONBOARDING_SAW_COUNTRY_PODCASTS = "SAW_COUNTRY_PODCASTS";
    public static final String ONBOARDING_SAW_COUNTRY_RADIOS = "SAW_COUNTRY_RADIOS";
    public static final String ONBOARDING_PLAYED_PODCAST = "PLAYED_PODCAST";
    public static final String ONBOARDING_PLAYED_RADIO = "PLAYED_RADIO";
    public static final String FROM_ONBOARDING = "ONBOARDING";
    /**
     * AUDIO_ADS_ network and step values are kept separate from the visual ad constants, although
     * AUDIO_ADS_NO_FILL shares "NO_AD_SERVED" with EVENT_NO_FILL.
     */
    public static final String AUDIO_ADS_NETWORK_TRITON = "TRITON";
    public static final String AUDIO_ADS_NETWORK_MOBFOX = "MOBFOX";
    public static final String AUDIO_ADS_REQUESTED = "REQUESTED";
    public static final String AUDIO_ADS_STARTED_LISTENING = "STARTED_LISTENING";
    public static final String AUDIO_ADS_COMPLETED_AD = "COMPLETED_AD";
    public static final String AUDIO_ADS_STOPPED_BEFORE_COMPLETING = "STOPPED_BEFORE_COMPLETING";
    public static final String AUDIO_ADS_NO_FILL = "NO_AD_SERVED";
    public static final String AUDIO_ADS_NO_MEDIA_FILE = "NO_MEDIA_FILE";
    /**
     * The value is "COMPANION_BANNER_PRESENT", shorter than the constant's name, so only this
     * exact string matches.
     */
    public static final String AUDIO_ADS_COMPANION_BANNER_PRESENTED = "COMPANION_BANNER_PRESENT";
    public static final String EVENT_ALARM_START = "ALARM_START";
    public static final String ONBOARDING_SAW_PREFERECES = "SAW_PREFERENCES_PAGE";
    public static final String ONBOARDING_SAW_RADIOS = "SAW_RADIOS_PAGE";
    public static final String ONBOARDING_SAW_PODCASTS = "SAW_PODCASTS_PAGE";
    public static final String ONBOARDING_SAW_MUSICS = "SAW_MUSICS_PAGE";
    public static final String ONBOARDING_SAW_SPORTS = "SAW_SPORTS_PAGE";
    public static final String ONBOARDING_SAW_LOGIN = "SAW_LOGIN_PAGE";
    public static final String OB_SCREEN_PREFERENCES = "ONBOARDING_PREFERENCES";
    public static final String OB_SCREEN_RADIOS = "ONBOARDING_RADIOS";
    public static final String OB_SCREEN_PODCASTS = "ONBOARDING_PODCASTS";
    public static final String OB_SCREEN_MUSICS = "ONBOARDING_MUSIC";
    public static final String OB_SCREEN_SPORTS = "OBOARDING_SPORTS";
    public static final String OB_SCREEN_LOGIN = "ONBOARDING_LOGIN";
    /**
     * The badges event is "ACHIEVEMENTS", and its four values describe list and detail views and
     * task completion.
     */
    public static final String EVENT_BADGES = "ACHIEVEMENTS";
    public static final String BADGES_SAW_BADGES_LIST = "SAW_BADGES_LIST";
    public static final String BADGES_SAW_BADGES_DETAIL = "SAW_BADGES_DETAIL";
    public static final String BADGES_COMPLETED_TASK = "COMPLETED_TASK";
    public static final String BADGES_COMPLETED_ALL_TASKS = "COMPLETED_ALL_TASKS";
    /**
     * VIEW_ADS_BANNER and FIREBASE_EVENT_PUBLICITY_TYPE_BANNER compare equal. VIEW_ADS_TV equals
     * FROM_TV and FIREBASE_EVENT_PUBLICITY_TYPE_TV, all three holding "TV".
     */
    public static final String VIEW_ADS_BANNER = "BANNER";
    public static final String VIEW_ADS_NATIVE = "NATIVE";
    public static final String VIEW_ADS_TV = "TV";
    public static final String EVENT_VIEW_AD = "VIEW_ADS";
    public static final String SCREEN_RADIOS = "RADIOS";
    public static final String SCREEN_PODCASTS = "PODCASTS";
    public static final String SCREEN_SEARCH = "SEARCH";
    /**
     * This field shares its name with the static method at the end of the class. Java keeps field
     * and method names apart, so both can exist, and the bare name used in an expression refers to
     * this field, as it does inside that method.
     */
    public static final String FROM_RADIODETAIL = "RADIODETAIL";
    public static final String MEDIA_LABEL_LIST = "LIST";
    public static final String MEDIA_LABEL_HOME = "HOME";
    public static final String MEDIA_LABEL_NOTIFICATION = "NOTIFICATION";
    /**
     * FROM_MINIPLAYER, MEDIA_LABEL_PLAYER_MINI and EVENT_PLAYER_MINI all hold "MINIPLAYER".
     */
    public static final String FROM_MINIPLAYER = "MINIPLAYER";
    public static final String MEDIA_LABEL_WIDGET = "WIDGET";
    public static final String MEDIA_OPENING = "OPENING";
    public static final String FROM_MYSPIN = "MYSPIN";
    public static final String PLAYER_DETAIL_SHARE = "SHARE";
    /**
     * This label ends with a colon and equals the prefix that FROM_RADIODETAIL() returns while the
     * media service is set. For example, "RADIODETAIL:42".startsWith(MEDIA_LABEL_PLAYER_DETAIL) is
     * true, but the plain "RADIODETAIL" returned when the service is null does not start with it.
     */
    public static final String MEDIA_LABEL_PLAYER_DETAIL = "RADIODETAIL:";
    public static final String MEDIA_LABEL_PLAYER_MINI = "MINIPLAYER";
    public static final String SOCIAL_LOGIN = "LOGGED_IN";
    public static final String MEDIA_LABEL_SEARCH = "SEARCH";
    public static final String MEDIA_LABEL_DEEP_LINK = "DEEP_LINK";
    public static final String MEDIA_LABEL_JLR = "JLR";
    public static final String MEDIA_LABEL_LAST_RADIO = "LAST_RADIO";
    public static final String MEDIA_LABEL_ONBOARDING_PLAYER = "ONBOARDING_PLAYER";
    public static final String MEDIA_LABEL_SCREENSHOTS = "SCREENSHOTS";
    public static final String MEDIA_LABEL_SERVICE_UNBOUND = "SERVICE_UNBOUND";
    /**
     * SOCIAL_SHARE and PLAYER_DETAIL_SHARE both hold "SHARE".
     */
    public static final String SOCIAL_SHARE = "SHARE";
    public static final String SCREEN_PREFERENCES = "PREFERENCES";
    public static final String MEDIA_PREVIEW_RINGTONE = "PREVIEW_RINGTONE";
    public static final String MENU_SCREEN_MOST_POPULAR = "MOST_POPULAR";
    public static final String STATIONS_MOST_POPULAR = "STATIONS-MOSTPOPULAR";
    public static final String PLAYER_DETAIL_SCAN_LABEL_SCAN_NEXT_RADIO = "NEXT_RADIO";
    public static final String MEDIA_LABEL_NEXT_PLAYABLE = "NEXT_PLAYABLE";
    public static final String PLAYER_DETAIL_SCAN_LABEL_SCAN_NEXT = "NEXT_OTHER";
    public static final String PLAYER_DETAIL_SCAN_LABEL_SCAN_PREVIOUS_RADIO = "PREVIOUS_RADIO";
    public static final String PLAYER_DETAIL_PLAYED_RELATED_STATION = "PLAYED_RELATED_STATION";
    public static final String MEDIA_LABEL_MYALARM_PLAYABLE = "MYALARM_PLAYABLE";
    public static final String PLAYER_DETAIL_SCAN_LABEL_SCAN_PREVIOUS = "PREVIOUS_OTHER";
    /**
     * "PLAYER" is shared by the play/stop label, the toggle-favourite label and
     * MEDIA_LABEL_PLAYER, and "DETAIL" by the play/stop and toggle-favourite labels. The value
     * alone does not say which group it came from.
     */
    public static final String PLAYER_DETAIL_CLICKED_PLAY_STOP_LABEL_PLAYER = "PLAYER";
    public static final String PLAYER_DETAIL_CLICKED_PLAY_STOP_LABEL_DETAIL = "DETAIL";
    public static final String PLAYER_DETAIL_TOGGLED_FAVORITE_LABEL_PLAYER = "PLAYER";
    public static final String PLAYER_DETAIL_TOGGLED_FAVORITE_LABEL_DETAIL = "DETAIL";
    /**
     * "DETAIL_SONG_FROM_RADIO" is the one toggle-favourite label with no matching play/stop label.
     */
    public static final String PLAYER_DETAIL_TOGGLED_FAVORITE_LABEL_DETAIL_SONG = "DETAIL_SONG_FROM_RADIO";
    public static final String MEDIA_LABEL_PLAYER = "PLAYER";
    public static final String MEDIA_STOPPED = "STOPPED";
    public static final String SOCIAL_LOGOUT = "LOGGED_OUT";
    public static final String SOCIAL_LOGIN_SESSION = "LOGIN_SESSION";
    public static final String MEDIA_LABEL_BUTTON = "EXTERNAL_BUTTON";
    public static final String MEDIA_LABEL_BLUETOOTH = "BLUETOOTH";
    public static final String MEDIA_STARTED = "STARTED";
    public static final String MEDIA_LABEL_ANDROID_WEAR = "ANDROID_WEAR";
    public static final String PLAYER_DETAIL_SCAN_BUTTONS = "SCAN_BUTTONS";
    public static final String MEDIA_LABEL_ANDROID_TV = "ANDROID_TV";
    public static final String PLAYER_DETAIL_TOGGLED_FAVORITE = "TOGGLED_FAVORITE";
    public static final String MEDIA_LABEL_ANDROID_AUTO = "ANDROID_AUTO";
    public static final String PLAYER_DETAIL_CLICKED_PLAY_STOP = "CLICKED_PLAY_STOP";
    public static final String MEDIA_LABEL_NETWORK_RECONNECTION = "NETWORK_RECONNECTION";
    public static final String PLAYER_DETAIL_CLICKED_EQ = "CLICKED_EQUALIZER";
    public static final String PLAYER_DETAIL_CLICKED_NO_ADS = "CLICKED_NO_ADS";
    public static final String PLAYER_DETAIL_BUY_SONG = "BUY_SONG";
    public static final String VIEW_ADS_NETWORK_ADMOB = "ADMOB";
    public static final String MEDIA_LABEL_ROUTE_TO_CHROMECAST = "ROUTE_TO_CHROMECAST";
    public static final String MENU_SCREEN_MOST_POPULAR_STATE = "MOST_POPULAR_STATE";
    public static final String MEDIA_LABEL_NOTHING_ELSE_TO_PLAY = "NOTHING_ELSE_TO_PLAY";
    public static final String MENU_SCREEN_MOST_POPULAR_CITY = "MOST_POPULAR_CITY";
    public static final String STATIONS_BY_CITY = "STATIONS-BYCITY";
    public static final String MEDIA_LABEL_LOST_FOCUS = "LOST_FOCUS";
    public static final String MENU_SCREEN_NEAR_ME = "SEARCH_NEAR_ME";
    public static final String STATIONS_NEARME = "STATIONS-NEARME";
    public static final String MEDIA_LABEL_RECOVER_FOCUS = "RECOVER_FOCUS";
    public static final String SCREEN_TOPS = "TOPS";
    public static final String SCREEN_BUNDLED_MUSICS = "APP_SONGS";
    public static final String MENU_SCREEN_BY_CITY = "SEARCH_BY_CITY";
    public static final String MENU_SCREEN_BY_COUNTRY = "SEARCH_BY_COUNTRY";
    public static final String MENU_SCREEN_BY_GENRE = "SEARCH_BY_GENRE";
    public static final String MENU_SCREEN_BY_STATE = "SEARCH_BY_STATE";
    public static final String STATIONS_BY_COUNTRY = "STATIONS-BYCOUNTRY";
    public static final String STATIONS_BY_GENRE = "STATIONS-BYGENRE";
    /**
     * The TIMED_EVENT_ values are DATABASE_UPDATE, TIME_ON_BACKGROUND and TIME_ON_FOREGROUND.
     */
    public static final String TIMED_EVENT_DB_UPDATE = "DATABASE_UPDATE";
    public static final String MEDIA_LABEL_LOW_MEMORY = "LOW_MEMORY";
    public static final String FAVORITES_MENU_SCREEN_STATIONS = "FAVORITE_STATIONS";
    public static final String TIMED_EVENT_TIME_ON_BACKGROUND = "TIME_ON_BACKGROUND";
    public static final String FAVORITES_MENU_SCREEN_PODCASTS = "FAVORITE_PODCASTS";
    public static final String TIMED_EVENT_TIME_ON_FOREGROUND = "TIME_ON_FOREGROUND";
    public static final String FAVORITES_MENU_SCREEN_SONGS = "FAVORITE_SONGS";
    /**
     * This is a String.format pattern with one %s. For example, String.format(SCREEN_HOME_FORMAT,
     * "RADIOS") gives "HOME_RADIOS", while calling it with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String SCREEN_HOME_FORMAT = "HOME_%s";
    public static final String USER_INTERACTION_FROM_MENU = "MENU";
    public static final String USER_INTERACTION_FROM_PLAY = "PLAY";
    public static final String PREFERENCES_ALARM = "ALARM";
    public static final String PREFERENCES_TIMER = "TIMER";
    public static final String FROM_SLEEPTIMER = "SLEEP_TIMER";
    /**
     * The value "AndroidOnboardingTest" is mixed case, unlike the all-caps values elsewhere. The
     * three ONBOARDING_BEHAVIOUR_ constants after it share its prefix and hold ONBOARDING,
     * COUNTRY_LIST and NONE.
     */
    public static final String ONBOARDING_BEHAVIOUR = "AndroidOnboardingTest";
    public static final String ONBOARDING_BEHAVIOUR_ONBOARDING = "ONBOARDING";
    public static final String ONBOARDING_BEHAVIOUR_COUNTRY_LIST = "COUNTRY_LIST";
    public static final String ONBOARDING_BEHAVIOUR_NONE  = "NONE";

    // Radio detail origin, suffixed with the current playable id when the service is running
    public static String FROM_RADIODETAIL(){
        // Reads MediaService.sService on each call rather than at class load, so the result
        // follows the current service state. When it is null the result is just "RADIODETAIL".
        // Otherwise a colon and the current playable id are appended by string concatenation, so
        // an id of 42 gives "RADIODETAIL:42", and a null reference returned as the id would be
        // appended as "null". Since the result is built at run time, it is not copied into callers
        // the way the constants are.
        return FROM_RADIODETAIL+(MediaService.sService != null ? ":"+MediaService.sService.getCurrentPlayableID() : "");
    }

}
