package app.coroutines

import android.content.Context

class SaveCountryFromIp(
        val locationManager: LocationManager,
        val context: Context,
        val persist: Boolean) {


    /**
     * Passes the two preference values to updateCountry along with the persist flag.
     */
    suspend fun saveCountryFromIp() {
        val countryCode = locationManager.preferencesHelper.getLatitude()
        val countryId = locationManager.preferencesHelper.getLongitude()
        locationManager.updateCountry(context, countryCode, countryId, persist)
    }
}
