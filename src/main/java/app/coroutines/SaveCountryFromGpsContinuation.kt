/*
 * Passes the raw stored coordinates to updateCountry as GPS, without the 0.0 fallback that
 * getLatitude applies.
 */
package app.coroutines

import android.content.Context

suspend fun LocationManager.saveCountryFromGPS(context: Context) {
    val lat: Double = preferencesHelper.getLatitude()
    val lon: Double = preferencesHelper.getLongitude()
    updateCountry(context, lat, lon, true)
}
