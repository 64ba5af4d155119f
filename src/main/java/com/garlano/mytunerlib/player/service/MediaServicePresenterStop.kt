package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.managers.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stops playback for the current [Playable] item, if any.
 *
 *  * Reports play time for podcasts
 *  * Stops the player
 *  * Notifies the view of the new player state
 */
internal fun MediaServicePresenter.stopPlayback(
    scope: CoroutineScope
) {
    // Get rid of player listeners
    unsubscribeMetadataEvents()

    // No longer any stream loaded
    lastLoadedStream = null
    loadedPlayable = null

    // Run post stream tasks
    runPostStreamTasks()

    // Report seconds played, if possible.
    PlayerManager.getInstance()
        ?.currentPlayable
        ?.value
        ?.let { it as? PodcastEpisode }
        ?.apply {
            // Position and duration are read now, before the stop queued below runs, so the saved
            // episode time reflects where playback halted.
            currentTime = nativePlayer.currentPosition
            podcastRepo.updatePodcastEpisodeTime(this, nativePlayer.duration)
        }

    // Perform actual stopping
    scope.launch(NATIVE_PLAYER_DISPATCHER) {
        // Queued on the player dispatcher, so the stop runs after this function returns.
        nativePlayer.stop()
    }

    // Notify the View that playback halted
    scope.launch(VIEW_DISPATCHER) {
        // No view update is sent when nothing is current.
        PlayerManager.getInstance()?.currentPlayable?.value?.let { playable ->
            view.updateView(
                playerState = MediaServicePlayerState(
                    state = 4,
                    currentPosition = 0
                ),
                currentPlayable = playable,
                playableDuration = 0,
                musicMetadata = null
            )
        }
    }
}
