/*
 * Wraps LocalBroadcastManager so that parts of the app can publish and listen for named events
 * inside one process. Each create method returns an Intent whose action is one of the companion's
 * constants. sendBroadcast delivers that Intent to every receiver registered for the action
 * through the register methods. Only the country event carries data, a Long stored under
 * COUNTRY_CHANGED_KEY. Receivers stay registered until unregisterBroadcastReceiver is called with
 * the same instance.
 */
package com.garlano.mytunerlib.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import javax.inject.Singleton

/**
 * Marked for a dependency injection container to share one instance; the class keeps no state
 * besides the context.
 */
@Singleton
class BroadcastSenderManager(val context: Context) {

    /**
     * Registers the receiver for a single action.
     */
    fun registerBroadcastReceiver(receiver: BroadcastReceiver, event: String) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(event))
    }

    /**
     * Registers one filter per action; for example, two events register the receiver twice, once
     * for each action, and an empty list registers nothing.
     */
    fun registerBroadcastReceiver(receiver: BroadcastReceiver, vararg events: String) {
        val manager = LocalBroadcastManager.getInstance(context)
        for (action in events) {
            manager.registerReceiver(receiver, IntentFilter(action))
        }
    }

    /**
     * Removes the receiver from every action it was registered for, whichever overload added it.
     */
    fun unregisterBroadcastReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /**
     * Delivery reaches only receivers registered through LocalBroadcastManager in this process.
     */
    fun sendBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Service playback state changed
     */

    fun createPlaybackStateChangedIntent(): Intent {
        return Intent(PLAYBACKSTATE_CHANGED)
    }

    fun createMetadataChangedIntent(): Intent {
        return Intent(METADATA_CHANGED)
    }

    fun createUpdateLocationIntent(): Intent {
        return Intent(LOCATION_UPDATED)
    }

    /**
     * Service country changed
     */

    fun createCountryChangedIntent(countryId: Long): Intent {
        // Receivers read the id back with getLongExtra using COUNTRY_CHANGED_KEY.
        val intent = Intent(COUNTRY_CHANGED)
        intent.putExtra(COUNTRY_CHANGED_KEY, countryId)
        return intent
    }


    fun createUserLoginIntent(): Intent {
        return Intent(USER_LOGIN)
    }

    fun createUserLogoutIntent(): Intent {
        return Intent(USER_LOGOUT)
    }

    fun createFavoriteChangedIntent(): Intent {
        return Intent(FAVORITE_CHANGED)
    }

    fun createRecentsChangedIntent(): Intent {
        return Intent(RECENTS_CHANGED)
    }

    fun createDeleteSportsReminderIntent(): Intent {
        return Intent(DELETE_SPORTS_REMINDER)
    }

    fun createDeleteProgramReminderIntent(): Intent {
        return Intent(DELETE_PROGRAM_REMINDER)
    }

    fun createDeleteEventReminderIntent(): Intent {
        return Intent(DELETE_EVENT_REMINDER)
    }

    fun createDeleteReminderIntent(): Intent {
        return Intent(DELETE_REMINDER)
    }

    fun createAddProgramReminderIntent(): Intent {
        return Intent(ADD_PROGRAM_REMINDER)
    }

    fun createAddEventReminderIntent(): Intent {
        return Intent(ADD_EVENT_REMINDER)
    }

    fun createAddCalendarIntent(): Intent {
        return Intent(ADD_CALENDAR)
    }

    fun createRemoveCalendarIntent(): Intent {
        return Intent(REMOVE_CALENDAR)
    }
    fun createEqualizerChangedIntent(): Intent {
        return Intent(EQUALIZER_PRESET_CHANGED)
    }
    fun createCastEndedIntent(): Intent {
        return Intent(CAST_ENDED)
    }
    fun createCastStartedIntent(): Intent {
        return Intent(CAST_STARTED)
    }
    /**
     * BillingManager sends this intent once a purchase is verified.
     */
    fun createDisableAdsIntent(): Intent {
        return Intent(DISABLE_ADS)
    }

    companion object {

        /**
         * These action strings are the contract between senders and receivers; changing one stops
         * delivery to every receiver registered for the old value.
         */
        const val PLAYBACKSTATE_CHANGED = "playbackstate-changed"
        const val METADATA_CHANGED = "metadata-changed"
        const val LOCATION_UPDATED = "location-updated"
        const val COUNTRY_CHANGED = "country-changed"
        /**
         * This is an extra key, not an action.
         */
        const val COUNTRY_CHANGED_KEY = "country_id"

        const val USER_LOGIN = "user-login"
        const val USER_LOGOUT = "user-logout"

        const val FAVORITE_CHANGED = "favorite-changed"
        const val RECENTS_CHANGED = "recents-changed"
        const val DELETE_SPORTS_REMINDER = "delete-sports-reminder"
        const val DELETE_PROGRAM_REMINDER = "delete-program-reminder"
        const val DELETE_EVENT_REMINDER = "delete-event-reminder"
        const val DELETE_REMINDER = "delete-reminder"
        const val ADD_PROGRAM_REMINDER = "add-program-reminder"
        const val ADD_EVENT_REMINDER = "add-event-reminder"
        const val ADD_CALENDAR = "add-calendar"
        const val REMOVE_CALENDAR = "remove-calendar"
        const val EQUALIZER_PRESET_CHANGED = "equalizer-preset-changed"
        const val CAST_ENDED = "cast-ended"
        const val CAST_STARTED = "cast-started"
        const val DISABLE_ADS = "disable-ads"
    }
}
