/*
 * Looks up a lowercase country code for the stored coordinates by reverse geocoding with the
 * default locale. If that first lookup finds no address, it retries with the stored fallback
 * coordinates. Geocoder errors are swallowed, so the result is null when neither lookup yields an
 * address.
 */
package app.coroutines

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.util.Locale

suspend fun LocationManager.getCountry(context: Context): String? {
    val geocoder =
        Geocoder(context, Locale.getDefault())
    val lat: Double = preferencesHelper.getLatitude()
    val lon: Double = preferencesHelper.getLongitude()
    var addresses: List<Address> = emptyList()
    try {
        addresses = geocoder.getFromLocation(lat, lon, 1) ?: emptyList()
    } catch (ignored: Throwable) {
        // Ignored
    }
    if (addresses.isNotEmpty()) {
        // Only the first address is used, and a null country code returns null here without trying
        // the fallback pair.
        return addresses[0].countryCode?.lowercase(Locale.US)
    } else {
        // No address found: try the fallback coordinates
        val fallbackLat = preferencesHelper.getFallbackLatitude()
        val fallbackLon = preferencesHelper.getFallbackLongitude()
        try {
            addresses = geocoder.getFromLocation(fallbackLat, fallbackLon, 1) ?: emptyList()
            if (addresses.isNotEmpty()) {
                return addresses[0].countryCode.lowercase(Locale.US)
            }
        } catch (ignored: Throwable) {
            // Ignored
        }
    }

    return null
}
