/*
 * Suspends while the location manager finds and saves the country from GPS, using the given
 * context.
 */
package app.coroutines

import android.content.Context

class TriggerLocationUpdateCoroutine(
        val locationManager: LocationManager,
        val context: Context) {


    suspend fun triggerUpdateInternal() {
        locationManager.saveCountryFromGPS(context)
    }

}
