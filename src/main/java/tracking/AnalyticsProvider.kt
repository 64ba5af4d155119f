/*
 * Each onEvent call becomes one Firebase logEvent call with the same name and Bundle.
 */
package tracking

import android.content.Context
import android.os.Bundle
import app.tracking.AnalyticsEventListener
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hands the tracker's events to Firebase Analytics.
 */
class AnalyticsProvider(context: Context) : AnalyticsEventListener {
    /**
     * Obtained once from the context and reused for every event.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun onEvent(name: String, params: Bundle) {
        analytics.logEvent(name, params)
    }
}
