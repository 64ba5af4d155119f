package app.tracking

import android.os.Bundle

/**
 * A sink of AnalyticsTracker: receives every event with its parameters.
 */
interface AnalyticsEventListener {
    fun onEvent(name: String, params: Bundle)
}
