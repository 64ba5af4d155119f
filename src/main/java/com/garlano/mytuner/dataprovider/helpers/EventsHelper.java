/*
 * Defines the action strings and extra keys for events passed between parts of the app, and the
 * static methods that register receivers and send those events. Most traffic goes through the
 * process-wide LocalBroadcastManager reached via the application context, so events stay inside
 * the app process and never reach other apps. Network connectivity is the exception: it is a
 * system broadcast, so its receiver is registered on the given Context itself. A receiver must be
 * registered with the same action strings that senders pass to sendEvent, because delivery matches
 * on the exact string value, not on the constant's name. Every method is a silent no-op when the
 * context or receiver is null.
 */
package com.garlano.mytuner.dataprovider.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Holds only constants and static methods, and keeps no state of its own; registrations live in
 * LocalBroadcastManager or in the Context that received them.
 */
public class EventsHelper {

    /**
     * Event action strings share one prefix, so they cannot collide with actions from other apps
     * or with the differently prefixed groups further down.
     */
    public static final String EVENT_LIST_PRESENTATION_TYPE_CHANGED = "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED";

    public static final String EVENT_LIST_ORDER_CHANGED = "com.garlano.mytuner.events.LIST_ORDER_CHANGED";
    /**
     * Extra keys name values inside an event's Bundle, not events; a receiver reads them from the
     * delivered Intent, e.g. getStringExtra or getIntExtra with this key.
     */
    public static final String EVENT_LIST_ORDER_CHANGED_EXTRA_DIRECTION = "com.garlano.mytuner.events.LIST_ORDER_CHANGED.DIRECTION";
    public static final String EVENT_LIST_ORDER_CHANGED_EXTRA_TYPE = "com.garlano.mytuner.events.LIST_ORDER_CHANGED.TYPE";


    public static final String EVENT_UPDATE_DOWNLOAD_PODCAST_LIST = "com.garlano.mytuner.events.UPDATE_DOWNLOAD_PODCAST_LIST";
    public static final String EVENT_CHROMECAST_ROUTE_SELECTION_CHANGED = "com.garlano.mytuner.events.CHROMECAST_ROUTE_SELECTION_CHANGED";
    public static final String EVENT_DOWNLOAD_COMPLETE = "com.garlano.mytuner.events.DOWNLOAD_COMPLETE";


    /**
     * This constant is named as a request rather than an event, but it is sent and received
     * exactly like the others.
     */
    public static final String REQUEST_SHOW_PROGRAM_OR_EVENT = "com.garlano.mytuner.events.SHOW_PROGRAM_OR_EVENT";

    public static final String EVENT_PREF_DEFAULT_COUNTRY_CHANGED = "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED";
    public static final String EVENT_PREF_EQUALIZER_PRESET_CHANGED = "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED";

    /**
     * This pair and the tab pair below use their own prefixes; a receiver must use the constant,
     * since the literal text differs from the pattern of the neighbouring events.
     */
    public static final String EVENT_BADGE_TASK_COMPLETED = "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED";
    public static final String EVENT_BADGE_TASK_COMPLETED_EXTRA_BADGE = "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE";

    public static final String EVENT_TAB_RESELECTED = "com.garlano.mytuner.events.TAB_RESELECTED";
    public static final String EVENT_TAB_RESELECTED_TAB_ID = "com.garlano.mytuner.events.TAB_RESELECTED_TAB_ID";

    public static final String EVENT_INITIALIZATION_FINISH = "com.garlano.mytuner.events.INITIALIZATION_FINISH";



    public static final String EVENT_PODCAST_PROGRESS = "com.garlano.mytuner.events.PODCAST_PROGRESS";


    public static final String EVENT_USER_INACTIVE = "com.garlano.mytuner.events.USER_INACTIVE";

    public static final String EVENT_LOGIN_IN_PROGRESS = "com.garlano.mytuner.events.LOGIN_IN_PROGRESS";
    public static final String EVENT_LOGIN_LOGGEDIN = "com.garlano.mytuner.events.LOGIN_LOGGEDIN";
    public static final String EVENT_LOGIN_LOGGEDOUT = "com.garlano.mytuner.events.LOGIN_LOGGEDOUT";


    public static final String EVENT_SHOW_RATER = "com.garlano.mytuner.events.SHOW_RATER";

    public static final String EVENT_START_PREFERENCES_CONTENT_BAR_ACTIVITY = "com.garlano.mytuner.events.START_PREFERENCES_CONTENT_BAR_ACTIVITY";
    public static final String EVENT_START_PREFERENCES_BOTTOM_BAR_ACTIVITY = "com.garlano.mytuner.events.START_PREFERENCES_BOTTOM_BAR_ACTIVITY";


    /**
     * The string value says SELECTED_REGION_CHANGED while the constant name says
     * LIST_REGION_CHANGED; matching uses the value, so the two spellings cannot be mixed.
     */
    public static final String EVENT_LIST_REGION_CHANGED = "com.garlano.mytuner.events.SELECTED_REGION_CHANGED";


    /**
     * These five values use a different namespace from every other constant here; sendEvent still
     * delivers them only through the in-process LocalBroadcastManager.
     */
    public static final String EVENT_AUDIOMANAGER_SERVICE = "com.android.music.musicservicecommand";
    public static final String EVENT_AUDIOMANAGER_METADATA_CHANGED = "com.android.music.metachanged";
    public static final String EVENT_AUDIOMANAGER_PLAYBACK_CHANGED = "com.android.music.playbackcomplete";
    public static final String EVENT_AUDIOMANAGER_QUEUE_CHANGED = "com.android.music.queuechanged";
    public static final String EVENT_AUDIOMANAGER_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

    public static final String EVENT_SHOW_ENGAGEMENT_MULTIPLE_PLAY = "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY";
    public static final String EVENT_SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE = "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE";

    public static final String EVENT_TTS_READY = "com.garlano.mytuner.events.TTS_READY";



    public static final String EVENT_LOCATION_UPDATED = "com.garlano.mytuner.location.LOCATION_UPDATED";



    public static final String EVENT_IN_APP_SUCCESSFUL = "com.garlano.mytuner.events.IN_APP_SUCCESSFUL";


    public static final String EVENT_STOP_NOPLAYABLE_LISTENER = "com.garlano.mytuner.events.STOP_NOPLAYABLE_LISTENER";




    /**
     * Builds one IntentFilter holding every given action, so a single receiver gets any of them
     * and must check intent.getAction() to tell them apart. With a null or empty actions array
     * nothing is registered and no error is raised. The application context is used because
     * LocalBroadcastManager.getInstance keeps what it is given for the life of the process, so
     * passing an Activity would keep that Activity reachable.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (context != null && receiver != null && (actions != null && actions.length != 0)) {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Removes the receiver from every action it was registered for in one call. It must be the
     * same receiver instance that was passed to registerReceiver.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * Registers with the Context itself rather than the application context, so the caller must
     * pass that same Context to unregisterNetworkConnectivityListener. An Activity or Service
     * context must be unregistered before it is destroyed.
     */
    public static void registerNetworkConnectivityListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. Catching it lets callers unregister twice, or without a prior register, without
     * crashing.
     */
    public static void unregisterNetworkConnectivityListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sends the event with no extras by delegating with a null Bundle.
     */
    public static void sendEvent(final Context context, final String eventConstant) {
        sendEvent(context, eventConstant, null);
    }

    /**
     * The event constant becomes the Intent action, which is what receivers' filters match on. A
     * null context or action sends nothing. A null Bundle adds no extras.
     */
    public static void sendEvent(final Context context, String eventConstant, Bundle data) {
        if (context != null && eventConstant != null) {

            final Intent intent = new Intent(eventConstant);

            // putExtras copies the Bundle's entries into the Intent, so later changes to data by
            // the caller do not reach receivers.
            if (data != null) {
                intent.putExtras(data);
            }

            // sendBroadcast only queues the intent for the main thread, so the caller never blocks
            // and events sent one after another reach receivers in that order.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Wraps one string extra in a new Bundle and delegates, so the null checks of the Bundle
     * overload still apply. A null extraValue is still stored under the key, and getStringExtra on
     * the receiving side then returns null.
     */
    public static void sendEvent(Context context, String eventIdentifier, String extraIdentifier, String extraValue) {
        Bundle bundle = new Bundle();
        bundle.putString(extraIdentifier, extraValue);
        sendEvent(context, eventIdentifier, bundle);
    }

    /**
     * For example, sendEvent(ctx, EVENT_TAB_RESELECTED, EVENT_TAB_RESELECTED_TAB_ID, 2) broadcasts
     * an Intent with that action and int extra 2 under that key. The receiver must read it with
     * getIntExtra, since getStringExtra on an int entry returns null.
     */
    public static void sendEvent(Context context, String eventIdentifier, String extraIdentifier, int extraValue) {

        Bundle bundle = new Bundle();
        bundle.putInt(extraIdentifier, extraValue);
        sendEvent(context, eventIdentifier, bundle);
    }


    /**
     * Declaring these constants after the methods changes nothing; Java resolves static constants
     * wherever they sit in the class.
     */
    public static final String EVENT_PLAYER_PLAYSTATE_CHANGED = "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED";

    public static final String EVENT_CAR_PLAY_NEXT = "com.garlano.mytuner.events.CAR_PLAY_NEXT";
    public static final String EVENT_CAR_PLAY_PREV = "com.garlano.mytuner.events.CAR_PLAY_PREV";
    public static final String EVENT_CAR_PLAYLIST_CHANGED = "com.garlano.mytuner.events.CAR_PLAYLIST_CHANGED";
    public static final String EVENT_PLAYER_PLAY_SUCCESS = "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS";
    public static final String EVENT_PLAYER_ERROR_OCCURRENCE = "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE";
    public static final String EVENT_EXTRA_PLAYER_ERROR_OCURRENCE_MESSAGE = "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE";

    public static final String EVENT_PLAYER_BUFFER_CHANGED = "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED";
    public static final String EVENT_EXTRA_BUFFER_CHANGED_BUFFERING = "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING";
    public static final String EVENT_PLAYER_METADATA_CHANGED = "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED";
    public static final String EVENT_PLAYER_PLAYABLE_CHANGED = "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED";
    /**
     * The value repeats EVENT_ inside the string, so it differs from the name-to-value pattern of
     * its neighbours; senders and receivers still agree as long as both use the constant.
     */
    public static final String EVENT_PLAYER_UPDATE_RELATED = "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED";
    public static final String EVENT_PLAYER_CURRENT_IMAGE_CHANGED = "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED";
    public static final String EVENT_EXTRA_SUCCESS_URL = "com.garlano.mytuner.events.PLAYER_SUCCESS_URL";

    /**
     * Several constants from here down use a second namespace in their values; each action string
     * is still matched exactly, so the namespace only matters when a literal string is used.
     */
    public static final String EVENT_PREF_DEFAULT_CLOCK_CHANGED = "com.garlano.myalarm.events.DEFAULT_CLOCK_CHANGED";

    public static final String EVENT_DELETE_REMINDER = "com.garlano.mytuner.events.EVENT_DELETE_REMINDER";


     //------- TTS -------//

    public static final String EVENT_TTS_TITLE_READ_FINISH = "com.garlano.myalarm.events.TTS_TITLE_READ_FINISH";

    //------- EVENTS AFTER ALARM-----//

    /* Permission to play if the after alarm is triggered */
    public static final String EVENT_AFTER_ALARM_PLAYABLE_ENABLE = "com.garlano.myalarm.events.PERMISSION_AFTER_ALARM_PLAYABLE_ENABLE";

    public static final String EVENT_AFTER_ALARM_PLAYABLE_DISABLE = "com.garlano.myalarm.events.PERMISSION_AFTER_ALARM_PLAYABLE_DISABLE";

    public static final String EVENT_USER_SELECTED_UPDATE = "com.garlano.mytuner.events.USER_SELECTED_UPDATE";

    // My alarm Clone Events

    public static final String EVENT_SOUND_CHOOSED = "com.garlano.myalarm.events.SOUND_CHOOSED";
    public static final String EVENT_SOUND_RINGTONE_CHANGED = "com.garlano.myalarm.events.SOUND_RINGTONE_CHANGED";
    public static final String EVENT_SOUND_TIMER_RINGTONE_CHANGED = "com.garlano.myalarm.events.SOUND_TIMER_RINGTONE_CHANGED";
    public static final String EVENT_HEADLINES_PARSED = "com.garlano.myalarm.events.HEADLINES_PARSED";
    public static final String EVENT_HEADLINES_UPDATE = "com.garlano.myalarm.events.HEADLINES_UPDATE";
    public static final String EVENT_PREF_DEFAULT_HEADLINES_COUNTRY_CHANGED = "com.garlano.myalarm.events.DEFAULT_HEADLINES_COUNTRY_CHANGED";

    public static final String EVENT_UPDATE_WEATHER = "com.garlano.myalarm.events.UPDATE_WEATHER";
    public static final String EVENT_GET_WEATHER = "com.garlano.myalarm.events.GET_WEATHER";
    public static final String EVENT_UPDATE_FLASHLIGTH = "com.garlano.myalarm.events.UPDATE_FLASHLIGTH";
    public static final String EVENT_ALARM_LIST_CHANGED = "com.garlano.myalarm.events.ALARM_LIST_CHANGED";
    public static final String EVENT_ALARM_DISABLE = "com.garlano.myalarm.events.ALARM_DISABLE";
    public static final String EVENT_ALARM_DISABLE_ID = "com.garlano.myalarm.events.ALARM_DISABLE_ID";
    public static final String EVENT_UPDATE_SLEEPTIMER = "com.garlano.myalarm.events.UPDATE_SLEEPTIMER";
    public static final String EVENT_UPDATE_SLEEPTIMERSTATE = "com.garlano.myalarm.events.UPDATE_SLEEPTIMERSTATE";
    public static final String EVENT_DISABLE_SLEEPTIMER = "com.garlano.myalarm.events.DISABLE_SLEEPTIMER";
    public static final String EVENT_SLEEPTIMERSTATE = "com.garlano.myalarm.events.SLEEPTIMERSTATE";
    public static final String EVENT_TIMER_LIST_CHANGED = "com.garlano.myalarm.events.TIMER_LIST_CHANGED";
    public static final String EVENT_CHANGE_24HFORMAT = "com.garlano.myalarm.events.CHANGE_24HFORMAT";
    public static final String EVENT_NO_NETWORK = "com.garlano.myalarm.events.NO_NETWORK";
    public static final String EVENT_AFTERALARMSTOP_SOUND_CHOOSED = "com.garlano.myalarm.events.AFTERALARMSTOP_SOUND_CHOOSED";
    public static final String EVENT_AFTERALARMSOUND_RINGTONE_CHANGED = "com.garlano.myalarm.events.AFTERALARMSOUND_RINGTONE_CHANGED";
    public static final String EVENT_CHANGE_PAGER = "com.garlano.myalarm.events.CHANGE_PAGER";
    public static final String EVENT_HOME_THEME_CHANGED = "com.garlano.myalarm.events.HOME_THEME_CHANGED";
    public static final String EVENT_ADD_BANNER = "com.garlano.mytuner.events.ADD_BANNER";
    public static final String EVENT_REMOVE_BANNER = "com.garlano.mytuner.events.REMOVE_BANNER";
    public static final String EVENT_ADDED_PROGRAM = "com.garlano.mytuner.events.EVENT_ADDED_PROGRAM";
    public static final String EVENT_ADDED_EVENT = "com.garlano.mytuner.events.EVENT_ADDED_EVENT";
    public static final String EVENT_REMOVE_CALENDAR = "com.garlano.mytuner.events.REMOVE_CALENDAR";
    public static final String EVENT_ADD_CALENDAR = "com.garlano.mytuner.events.ADD_CALENDAR";
    public static final String EVENT_PERMISSION_DENIED = "com.garlano.myalarm.events.PERMISSION_DENIED";
    public static final String EVENT_PREFERENCES_LEAVE = "com.garlano.mytuner.events.PREFERENCES_LEAVE";
    public static final String EVENT_DISABLE_REMOTECLIENT = "com.garlano.myalarm.events.DISABLE_REMOTECLIENT";
    public static final String EVENT_SIGN_IN_FRAGMENT = "com.garlano.mytuner.events.SIGN_IN_FRAGMENT";
    public static final String EVENT_CANCEL_DOWNLOAD = "com.garlano.mytuner.events.CANCEL_DOWNLOAD";
    public static final String EVENT_SNOOZE_SETTINGS_CHANGED = "com.garlano.myalarm.events.SNOOZE_SETTINGS_CHANGED";
    public static final String EVENT_SEARCH_FINISHED = "com.garlano.mytuner.events.SEARCH_FINISHED";


}
