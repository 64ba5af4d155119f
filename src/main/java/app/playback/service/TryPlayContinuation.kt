/*
 * Verifies reachability, acquires the device lock, loads the playable's stream URL as a one-item
 * playlist, then prepares and plays.
 */
package app.playback.service

import n4.MediaServicePresenter

import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal suspend fun tryPlay(presenter: MediaServicePresenter, playable: Playable?) {
    presenter.reachabilityVerifier.verify(PlaybackListenerAdapter(presenter))
    presenter.deviceLock.acquire()
    presenter.playlist.setItems(listOf(playable?.streamUrl ?: ""))
    presenter.prepareAndPlay()
}
