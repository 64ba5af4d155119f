package app.repository

import app.network.result.SimpleApiResult


    suspend fun RadiosRepository.requestPopularRadios(idGenre: Long, limit: Int)
    : List<com.garlano.mytunerlib.data.objects.Radio> {

        // An unknown location falls back to 0.0, 0.0, so the nearest-state request is still made.
        val lat = mLocationManager.getLatitude() ?: 0.0
        val lon = mLocationManager.getLongitude() ?: 0.0

        return when (val res = requestTopForNearestState(idGenre, lat, lon, limit)) {
            is SimpleApiResult.Ok ->
                return res.value
            else -> {
                // If the nearest-state request fails, the country list is tried; if that also
                // fails, an empty list is returned.
                val radios2 = getRadiosForCountry(idGenre, limit)
                when (radios2) {
                    is SimpleApiResult.Ok ->
                        return radios2.value
                    else -> return listOf()
                }
            }
        }

    }
