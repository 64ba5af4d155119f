/*
 * Converts between playables and bundles for activity-to-service commands, handing both directions
 * to the injected MapCommon, which must be injected before either call.
 */
package com.garlano.mytunerlib.player.service.mapping

import android.os.Bundle

import com.garlano.mytunerlib.data.objects.interfaces.Playable

import javax.inject.Inject

class MapActivityToService {

    @Inject
    lateinit var mMapCommon: MapCommon

    fun toCommandBundle(playable: Playable, analyticslabel: String, isTvDevice: Boolean? = false): Bundle {
        // The duration is unknown (-1) and there is no song metadata; the analytics label is added
        // afterwards.
        val bundle = mMapCommon.toMetadata(playable, OBJECT_DURATION_UNKNOWN, null, isTvDevice).bundle
        bundle.putString(MapKeys.BUNDLE_EXTRA_ANALYTICS_FROM, analyticslabel)
        return bundle
    }

    fun toPlayable(mediaSessionBundle: Bundle): Playable? {
        return mMapCommon.toPlayable(mediaSessionBundle)
    }

    companion object {
        const val OBJECT_DURATION_UNKNOWN: Long = -1
    }
}
