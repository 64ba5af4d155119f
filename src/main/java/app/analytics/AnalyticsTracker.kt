/*
 * Sends analytics events out to a list of listeners: each log method builds a Bundle and hands it
 * to every listener in list order. logLogin also keeps a session counter stored in the shared
 * preferences.
 */
package app.analytics

import android.os.Bundle
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.tracking.AnalyticsEventListener
import com.garlano.mytunerlib.MyTunerApp

class AnalyticsTracker(
    val listeners: MutableList<AnalyticsEventListener> = mutableListOf()
) {

    // The kind argument does not change how the list is stored
    constructor(listeners: MutableList<AnalyticsEventListener>, kind: Int) : this(listeners)

    /**
     * These return constants, or the listener list, whatever argument is given.
     */
    fun j(): Int = 1
    fun e(position: Int): Long = 0
    fun b(id: Long): Int = -1
    fun h(id: Long): MutableList<AnalyticsEventListener> = listeners

    /**
     * Writes the stored session count plus one before logging, and N_SESSION is read back from the
     * helper after that write; a stored 4 is written as 5 before the read.
     */
    fun logLogin(source: String, kind: String?) {
        val preferencesHelper = PreferencesHelper.getInstance(MyTunerApp.instance)
        val sessionCount = preferencesHelper.getLong(preferencesHelper.sessionCountKey)
        preferencesHelper.putLong(preferencesHelper.sessionCountKey, sessionCount + 1)
        val bundle = Bundle()
        bundle.putString("SOURCE", source)
        bundle.putString("KIND", kind)
        val sessionPreferences = PreferencesHelper.getInstance(MyTunerApp.instance)
        bundle.putLong("N_SESSION", sessionPreferences.getLong(sessionPreferences.sessionCountKey))
        dispatchEvent("LOGGED_IN", bundle)
    }

    fun logEvent(eventName: String, action: String?, label: String?, value: Long) {
        val bundle = Bundle()
        bundle.putString("action", action)
        // The action key is put even when action is null, but a null label leaves the label key
        // out.
        if (label != null) bundle.putString("label", label)
        bundle.putLong("value", value)
        for (listener in listeners) {
            listener.onEvent(eventName, bundle)
        }
    }

    fun logScreen(screenName: String?) {
        val bundle = Bundle()
        bundle.putString("name", screenName)
        for (listener in listeners) {
            listener.onEvent("screen", bundle)
        }
    }

    /** The event form the callers use: a missing bundle is sent as an empty one. */
    fun trackEvent(eventName: String, params: Bundle?) = dispatchEvent(eventName, params ?: Bundle())

    /**
     * All listeners receive the same Bundle object, so any change one listener makes is seen by
     * the listeners after it.
     */
    fun dispatchEvent(eventName: String, params: Bundle) {
        listeners.forEach { listener ->
            listener.onEvent(eventName, params)
        }
    }

}
