/*
 * Sends app analytics to Firebase Analytics through one shared instance. Callers pass either a raw
 * event name or small int codes and booleans. Each register method turns these into a Bundle of
 * string or int parameters and logs it under a fixed event name. The same FirebaseAnalytics handle
 * also sets onboarding-interest user properties and the current screen name. An int code that
 * matches no case is not rejected: that parameter is left out of the Bundle and the event is still
 * logged. The Firebase handle is the only state, so the methods can be called in any order.
 */
package com.garlano.ituner.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NewFirebaseAnalyticsManager {

    /**
     * Ad kinds read by registerAddClickEvent and sent as its KIND parameter.
     */
    public static final int KIND_INTERSTICIAL = 0;
    public static final int KIND_BANNER = 1;
    public static final int KIND_NATIVEADS = 2;


    /**
     * Login kinds read by registerLoginEvent. They reuse the values 0 to 2 of the ad kinds, so the
     * method called decides which KIND string is sent.
     */
    public static final int LOGIN_KIND_MYTUNER = 0;
    public static final int LOGIN_KIND_FACEBOOK = 1;
    public static final int LOGIN_KIND_GMAIL = 2;

    //Login event
    public static final int SOURCE_ONBOARDING = 0;
    public static final int SOURCE_PROFILE_VIEW = 1;
    public static final int SOURCE_HOME_FAVORITES = 2;
    public static final int SOURCE_LOGIN_POPUP = 3;


    /**
     * User property names written by setOnboardProperties, each set to ENABLE or DISABLE.
     */
    private static final String ONBOARDING_NEWS_PROPERTY = "user_interest_news";
    private static final String ONBOARDING_MUSIC_PROPERTY = "user_interest_music";
    private static final String ONBOARDING_SHOWS_PROPERTY = "user_interest_shows";
    private static final String ONBOARDING_SPORTS_PROPERTY = "user_interest_sports";
    //Screen constants
    public static final String SCREEN_NAME_HOME = "HOME";
    /**
     * These strings are the screen names Firebase records through setScreen. Changing one reports
     * that screen under a new name.
     */
    public static final String SCREEN_NAME_PODCASTS = "PODCATS";
    public static final String SCREEN_NAME_MUSIC = "MUSIC";
    public static final String SCREEN_NAME_SEARCH = "SEARCH";
    public static final String SCREEN_NAME_ONBOARDING = "ONBOARDING";
    public static final String SCREEN_NAME_STATION = "STATION";

    public static final String COMPLETED_TASK = "COMPLETED_TASK";


    //Objects
    public static final int OBJECT_RADIO = 0;
    public static final int OBJECT_PODCAST = 1;
    public static final int OBJECT_TOP = 2;

    /**
     * Screen codes accepted by setScreen. Each maps to exactly one SCREEN_NAME_* string there.
     */
    public static final int STATION = 1;
    public static final int PODCASTS = 2;
    public static final int MUSICS = 3;
    public static final int SEARCH = 4;
    public static final int ONBOARDING = 5;
    public static final int HOME = 0;


    //EVENTS

    public final static String AD_CLICK_EVENT = "AD_CLICK_EVENT";
    public final static String ADD_TO_FAVORITES = "ADD_TO_FAVORITES";
    public final static String ALARM = "ALARM";
    public final static String SETUP_ALARM = "SETUP_ALARM";
    public final static String SLEEP_TIMER = "SLEEP_TIMER";
    public final static String SETUP_SLEEP_TIMER = "SETUP_SLEEP_TIMER";
    public final static String APPLE_MUSIC = "APPLE_MUSIC";

    /**
     * The constant name and its string differ, so the name actually logged is
     * ADD_PLAYLIST_SPOTIFY.
     */
    public final static String ADD_PLAYLIST_TO_SPOTIFY = "ADD_PLAYLIST_SPOTIFY";

    public final static String ADD_PLAYLIST_APPLE_MUSIC = "ADD_PLAYLIST_APPLE_MUSIC";

    public final static String CAR_MODE = "CAR_MODE";

    public final static String CAR_PLAY = "CAR_PLAY";

    public final static String OPEN_RADIO_DETAIL = "OPEN_RADIO_DETAIL";

    public final static String PLAYING_IN_BACKGROUND = "PLAYING_IN_BACKGROUND";

    public final static String EVENTS_SUBSCRIBE_CALENDAR = "EVENTS_SUBSCRIBE_CALENDAR";

    public final static String EVENTS_ADD_TO_MYTUNER_CALENDAR = "EVENTS_ADD_TO_MYTUNER_CALENDAR";

    /**
     * Action codes read by registerAppleMusicEvent and sent as its ACTION parameter.
     */
    public final static int ACTION_ADD_SONG_TO_PLAYLIST = 0;

    public final static int ACTION_SHOW_SUBSCRIBE_PANEL = 1;


    //Screenames
    public final static String HOME_SCREEN = "HOME_SCREEN";
    public final static String STATIONS_SCREEN = "STATIONS_SCREEN";
    public final static String PODCASTS_SCREEN = "PODCASTS_SCREEN";
    public final static String MUSICS_SCREEN = "MUSICS_SCREEN";
    public final static String SEARCH_SCREEN = "SEARCH_SCREEN";


    //events
    public final static String EVENT_LOGIN = "LOGIN";
    public final static String EVENT_LOGOUT = "LOGOUT";

    public final static String DID_SEARCH = "DID_SEARCH";


    public final static String CONSENT_YES = "CONSENT_YES";
    public final static String CONSENT_NO = "CONSENT_NO";

    public final static String LISTENED_MORE_THAN_10H = "LISTENED_MORE_THAN_10H";
    public final static String LISTENED_MORE_THAN_100H = "LISTENED_MORE_THAN_100H";

    public final static String APP_OPENED_BY_REMINDER = "APP_OPENED_BY_REMINDER";
    public final static String APP_OPENED_BY_REMEMBER_NOTIFICATION = "APP_OPENED_BY_REMEMBER_NOTIFICATION";
    public final static String APP_OPENED_BY_RECENT_WIDGET = "APP_OPENED_BY_RECENT_WIDGET";
    public final static String APP_OPENED_BY_CALENDAR_SUBSCRIPTION = "APP_OPENED_BY_CALENDAR_SUBSCRIPTION";
    public final static String NEW_PODCAST_EPISODE_NOTIFICATION_STATUS = "NEW_PODCAST_EPISODE_NOTIFICATION_STATUS";


    //permissionPush
    public final static String NOTIFICATION_AUTHORIZATION = "NOTIFICATION_AUTHORIZATION";
    /**
     * These two are also the event names logged, with a STATE parameter, by the two authorization
     * methods.
     */
    public final static String LOCATION_AUTHORIZATION = "LOCATION_AUTHORIZATION";

    public final static String COMPLETED_ALL_TASKS = "COMPLETED_ALL_TASKS";

    public final static String LOGIN_PANEL_SHOWED = "LOGIN_PANEL_SHOWED";

    public final static String REMINDER_ADDED = "REMINDER_ADDED";


    /**
     * Built when the class is initialised, which a call to getInstance() triggers. The application
     * instance must already be reachable then, because the constructor reads its context.
     */
    private final static NewFirebaseAnalyticsManager instance = new NewFirebaseAnalyticsManager();
    /**
     * The only state in the class; every method logs through it.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public static NewFirebaseAnalyticsManager getInstance() {
        return instance;
    }

    private NewFirebaseAnalyticsManager() {
        // Takes the application context, so the handle is not tied to any single activity.
        firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Logs the name with an empty Bundle, for events that carry no parameters.
     */
    public void registerEvent(String event) {
        firebaseAnalytics.logEvent(event, new Bundle());
    }

    /**
     * STATION holds stationName only when defaultStation is true; otherwise the name is ignored
     * and the fixed value CURRENTLY_PLAYING is sent. For example, ("07:30", false, "X") logs ALARM
     * with TIME=07:30 and STATION=CURRENTLY_PLAYING.
     */
    public void registerAlarmEvent(String time, boolean defaultStation, String stationName) {
        Bundle bundle = new Bundle();
        bundle.putString("TIME", time);
        if (defaultStation) {
            bundle.putString("STATION", stationName);
        } else {
            bundle.putString("STATION", "CURRENTLY_PLAYING");
        }
        firebaseAnalytics.logEvent(ALARM, bundle);
    }

    /**
     * The flag is sent as the string TRUE or FALSE, not as a boolean parameter.
     */
    public void registerSleepTimerEvent(boolean fadeOut) {
        Bundle bundle = new Bundle();
        if (fadeOut) {
            bundle.putString("FADE_OUT", "TRUE");
        } else {
            bundle.putString("FADE_OUT", "FALSE");
        }
        firebaseAnalytics.logEvent(SLEEP_TIMER, bundle);
    }

    /**
     * Kind and source are translated separately, so an unknown code drops only its own key, and
     * N_SESSION is always added as an int. For example, (LOGIN_KIND_GMAIL, SOURCE_LOGIN_POPUP, 3)
     * logs LOGIN with KIND=GMAIL, SOURCE=LOGIN_POPUP and N_SESSION=3. A kind of 9 with the same
     * source and session would log only SOURCE and N_SESSION.
     */
    public void registerLoginEvent(int kind, int source, int nsession) {
        Bundle bundle = new Bundle();

        switch (kind) {
            case LOGIN_KIND_MYTUNER:
                bundle.putString("KIND", "MYTUNER");
                break;
            case LOGIN_KIND_FACEBOOK:
                bundle.putString("KIND", "FACEBOOK");
                break;
            case LOGIN_KIND_GMAIL:
                bundle.putString("KIND", "GMAIL");
                break;
        }

        switch (source) {
            case SOURCE_HOME_FAVORITES:
                bundle.putString("SOURCE", "HOME_FAVORITES");
                break;
            case SOURCE_ONBOARDING:
                bundle.putString("SOURCE", "ONBOARDING");
                break;
            case SOURCE_PROFILE_VIEW:
                bundle.putString("SOURCE", "PROFILE_VIEW");
                break;
            case SOURCE_LOGIN_POPUP:
                bundle.putString("SOURCE", "LOGIN_POPUP");
                break;
        }

        bundle.putInt("N_SESSION", nsession);
        firebaseAnalytics.logEvent(EVENT_LOGIN, bundle);
    }

    /**
     * Any action other than the two ACTION_* codes logs APPLE_MUSIC with an empty Bundle.
     */
    public void registerAppleMusicEvent(int action) {
        Bundle bundle = new Bundle();

        switch (action) {
            case ACTION_ADD_SONG_TO_PLAYLIST:
                bundle.putString("ACTION", "ADD_SONG_TO_PLAYLIST");
                break;
            case ACTION_SHOW_SUBSCRIBE_PANEL:
                bundle.putString("ACTION", "SHOW_SUBSCRIBE_PANEL");
                break;
        }
        firebaseAnalytics.logEvent(APPLE_MUSIC, bundle);
    }

    /**
     * Logs STATE as the string TRUE or FALSE under its own event name, the same way as the
     * notification method below.
     */
    public void registerLocationAuthorization(boolean accepted) {
        Bundle bundle = new Bundle();

        if (accepted) {
            bundle.putString("STATE", "TRUE");
        } else {
            bundle.putString("STATE", "FALSE");
        }
        firebaseAnalytics.logEvent(LOCATION_AUTHORIZATION, bundle);
    }

    public void registerNotificationAuthorization(boolean accepted) {
        Bundle bundle = new Bundle();

        if (accepted) {
            bundle.putString("STATE", "TRUE");
        } else {
            bundle.putString("STATE", "FALSE");
        }
        firebaseAnalytics.logEvent(NOTIFICATION_AUTHORIZATION, bundle);
    }

    /**
     * Unlike the two authorization methods, STATE here is YES or NO.
     */
    public void registerNewPodcastEpisodeNotificationStatus(boolean accepted) {
        Bundle bundle = new Bundle();

        if (accepted) {
            bundle.putString("STATE", "YES");
        } else {
            bundle.putString("STATE", "NO");
        }
        firebaseAnalytics.logEvent(NEW_PODCAST_EPISODE_NOTIFICATION_STATUS, bundle);
    }

    /**
     * OBJECT_RADIO, OBJECT_PODCAST and OBJECT_TOP become RADIO, PODCAST and TOP. Any other value
     * logs ADD_TO_FAVORITES without an OBJECT key.
     */
    public void registerAddToFavoritesEvent(int object) {
        Bundle bundle = new Bundle();

        switch (object) {
            case OBJECT_PODCAST:
                bundle.putString("OBJECT", "PODCAST");
                break;
            case OBJECT_RADIO:
                bundle.putString("OBJECT", "RADIO");
                break;
            case OBJECT_TOP:
                bundle.putString("OBJECT", "TOP");
                break;
        }
        firebaseAnalytics.logEvent(ADD_TO_FAVORITES, bundle);

    }

    /**
     * The badge string is passed through unchanged as BADGE.
     */
    public void registerCompletedTask(String badge) {
        Bundle bundle = new Bundle();
        bundle.putString("BADGE", badge);
        firebaseAnalytics.logEvent(COMPLETED_TASK, bundle);
    }

    /**
     * Both calendar methods send the given text as TITLE and differ only in the event name.
     */
    public void registerSubscribeCalendarEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", event);
        firebaseAnalytics.logEvent(EVENTS_SUBSCRIBE_CALENDAR, bundle);
    }

    public void registerAddToMyTunerCalerndarEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", event);
        firebaseAnalytics.logEvent(EVENTS_ADD_TO_MYTUNER_CALENDAR, bundle);
    }


    /**
     * Reports a click on an ad of the given KIND_* type. An unknown kind still logs
     * AD_CLICK_EVENT, just without KIND.
     */
    public void registerAddClickEvent(int kind) {
        Bundle bundle = new Bundle();

        switch (kind) {
            case KIND_INTERSTICIAL:
                bundle.putString("KIND", "INTERSTICIAL");
                break;
            case KIND_BANNER:
                bundle.putString("KIND", "BANNER");
                break;
            case KIND_NATIVEADS:
                bundle.putString("KIND", "NATIVEADS");
                break;
        }
        firebaseAnalytics.logEvent(AD_CLICK_EVENT, bundle);
    }

    /**
     * Each of the four properties is looked up on its own, so any combination can be ENABLE.
     * Firebase only sees new onboarding choices after this method is called again.
     */
    public void setOnboardProperties() {

        // Onboarding preference flags: news = 4, music = 2, shows = 8, sports = 1
        firebaseAnalytics.setUserProperty(ONBOARDING_NEWS_PROPERTY,
                AppSettingsManager.getInstance().isOnboardPrefereceOn(4) ? "ENABLE" : "DISABLE");

        firebaseAnalytics.setUserProperty(ONBOARDING_MUSIC_PROPERTY,
                AppSettingsManager.getInstance().isOnboardPrefereceOn(2) ? "ENABLE" : "DISABLE");

        firebaseAnalytics.setUserProperty(ONBOARDING_SHOWS_PROPERTY,
                AppSettingsManager.getInstance().isOnboardPrefereceOn(8) ? "ENABLE" : "DISABLE");

        firebaseAnalytics.setUserProperty(ONBOARDING_SPORTS_PROPERTY,
                AppSettingsManager.getInstance().isOnboardPrefereceOn(1) ? "ENABLE" : "DISABLE");
    }

    /**
     * Any code other than the six screen constants leaves the current screen unchanged. The null
     * third argument means no screen class override is passed.
     */
    public void setScreen(int screenName, Activity activity) {
        switch (screenName) {
            case STATION:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_STATION, null);
                break;
            case PODCASTS:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_PODCASTS, null);
                break;
            case MUSICS:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_MUSIC, null);
                break;
            case SEARCH:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_SEARCH, null);
                break;
            case ONBOARDING:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_ONBOARDING, null);
                break;
            case HOME:
                firebaseAnalytics.setCurrentScreen(activity, SCREEN_NAME_HOME, null);
                break;
        }
    }


}
