/*
 * Reads the latitude and longitude stored in preferences and passes them, with the persist flag,
 * to the location manager's country update.
 */
package app.coroutines

import android.content.Context

class SaveCountryFromIp(
        val locationManager: LocationManager,
        val context: Context,
        val persist: Boolean) {


    suspend fun saveCountryFromIp() {
        val latitude = locationManager.preferencesHelper.getLatitude()
        val longitude = locationManager.preferencesHelper.getLongitude()
        locationManager.updateCountry(context, latitude, longitude, persist)
    }
}
