/*
 * Resolves a playable from the command's extras and asks the service to play it, doing nothing
 * when none resolves.
 */
package app.playback.service

import android.os.Bundle

class MediaCommandJob(private val service: MediaService, private val extras: Bundle) {

    suspend fun run() {
        val toPlay = service.mPlaybackHolder.mMapCommon.loadPlayable(extras, false) ?: return
        service.playItem(toPlay)
    }
}
