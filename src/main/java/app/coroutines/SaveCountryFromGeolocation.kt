/*
 * Turns a latitude and longitude into a country code, looks that country up in the local
 * repository, records it in preferences and broadcasts the change. With persist set, it becomes
 * the chosen country and a country-changed intent is sent. Otherwise only the IP country id is
 * stored and "ip-country-changed" is broadcast. Any failure is swallowed and nothing is saved.
 */
package app.coroutines

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import java.util.Locale

class SaveCountryFromGeolocation(
        val context: Context,
        val latitude: Double,
        val longitude: Double,
        val locationManager: LocationManager,
        val persist: Boolean) {

    fun saveCountryFromGeolocation() {
        val geoCoder = Geocoder(context, Locale.getDefault())
        try {
            // Only the first match is requested. A null result becomes an empty list, which leaves
            // preferences untouched.
            val addresses = geoCoder.getFromLocation(latitude, longitude, 1) ?: emptyList()
            if (addresses.isNotEmpty()) {
                // Locale.US keeps the lowercasing the same whatever the device language, so "GB"
                // always becomes "gb".
                val countryCode = addresses[0].countryCode.lowercase(Locale.US)
                val country = locationManager.mGeneralRepository.localRepo.getCountryByCode(countryCode)
                // A code with no matching country in the local repository produces no change and
                // no broadcast.
                country?.let {
                    if (persist) {
                        locationManager.preferencesHelper.setCountry(country.countryId, country.code)
                        locationManager.mBroadcastSenderManager.sendBroadcast(
                                locationManager.mBroadcastSenderManager.createCountryChangedIntent(country.countryId)
                        )
                    } else {
                        locationManager.preferencesHelper.run {
                            setIpCountryId(country.countryId)
                        }
                        locationManager.mBroadcastSenderManager.sendBroadcast(
                                Intent("ip-country-changed")
                        )
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }
}
