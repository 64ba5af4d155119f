/*
 * Gets a country's popular radios. It tries the state nearest the device first and falls back to
 * the country-wide list.
 */
package app.repository

import app.network.result.SimpleApiResult


    suspend fun RadiosRepository.requestPopularRadios(countryId: Long, limit: Int)
    : List<com.garlano.mytunerlib.data.objects.Radio> {

        // A missing coordinate becomes 0.0, so the nearest-state request still runs.
        val lat = mLocationManager.getLatitude() ?: 0.0
        val lon = mLocationManager.getLongitude() ?: 0.0

        return when (val res = requestTopForNearestState(countryId, lat, lon, limit)) {
            is SimpleApiResult.Ok ->
                return res.value
            else -> {
                // Any non-Ok result reaches this fallback, and if it also fails the result is an
                // empty list rather than an error.
                val countryRadios = getRadiosForCountry(countryId, limit)
                when (countryRadios) {
                    is SimpleApiResult.Ok ->
                        return countryRadios.value
                    else -> return listOf()
                }
            }
        }

    }
