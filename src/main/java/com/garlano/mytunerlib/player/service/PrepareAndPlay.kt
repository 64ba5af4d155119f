package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Prepares the presenter for the next [Playable]
 * by unsubscribing from metadata events,
 * saving the position of the current one (if it's a podcast episode)
 * and resetting the native player on [NATIVE_PLAYER_DISPATCHER],
 * and setting the last loaded stream to `null`.
 *
 * Then it calls [play] with [currentPlayable].
 */
suspend fun MediaServicePresenter.prepareAndPlay(
	currentPlayable: Playable,
	scope: CoroutineScope
) {
	// Unsubscribing first stops metadata for the old playable from reaching the view during the
	// switch.
	unsubscribeMetadataEvents()

	// The playable the player holds, not currentPlayable, which is the next one to play
	val held = loadedPlayable
	loadedPlayable = null

	// This job is launched without waiting, so play below may start before the position is saved
	// and the player is reset.
	scope.launch(NATIVE_PLAYER_DISPATCHER) {
		// before resetting the native player, save the position
		// in the podcast episode
		(held as? PodcastEpisode)?.apply {
			// Read before the reset in the same job, so the saved time belongs to the old episode.
			currentTime = nativePlayer.currentPosition
			podcastRepo.updatePodcastEpisodeTime(this, nativePlayer.duration)
		}

		// reset the native player
		resetPlayerBeforePrepare()
	}

	// reset current stream
	lastLoadedStream = null

	// play the given playable
	play(currentPlayable)
}
