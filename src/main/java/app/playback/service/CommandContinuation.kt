/*
 * Loads a playable from command extras and plays it, returning quietly when loading yields null.
 */
package app.playback.service

import android.os.Bundle
import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal suspend fun commandContinuation(service: MediaService, extras: Bundle) {
    val playable: Playable = service.mPlaybackHolder.mMapCommon.loadPlayable(extras, true) ?: return
    service.playItem(playable, true)
}
