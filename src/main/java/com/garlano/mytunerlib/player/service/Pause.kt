/*
 * Pausing first stops metadata event delivery and runs the presenter's post-stream tasks. If the
 * current playable is a podcast episode, its current position and duration are then saved. Only
 * after that is the native player paused.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.managers.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class Pause(private val presenter: MediaServicePresenter) {

    suspend fun run(scope: CoroutineScope) {
        presenter.unsubscribeMetadataEvents()
        presenter.runPostStreamTasks()
        val playable = PlayerManager.getInstance()?.currentPlayable?.value

        if (playable is PodcastEpisode) {
            playable.currentTime = presenter.nativePlayer.currentPosition
            presenter.podcastRepo.updatePodcastEpisodeTime(playable, presenter.nativePlayer.duration)
        }

        // Launching the pause on NATIVE_PLAYER_DISPATCHER means run returns without waiting for
        // the player to actually pause.
        scope.launch(NATIVE_PLAYER_DISPATCHER) {
            presenter.nativePlayer.pause()
        }
    }

}
