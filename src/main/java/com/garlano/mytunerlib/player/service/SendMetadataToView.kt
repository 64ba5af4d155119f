package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.managers.PlayerManager
import kotlinx.coroutines.withContext

/**
 * Runs on [VIEW_DISPATCHER] to send the [metadata]
 * of the current song to the view.
 */
suspend fun MediaServicePresenter.sendMetadataToView(metadata: SongMetadata) {
	withContext(VIEW_DISPATCHER) {
		// With no current playable, the metadata is dropped and the view is left unchanged.
		PlayerManager.getInstance()?.currentPlayable?.value?.let { playable ->
			view.updateView(
				MediaServicePlayerState(2, nativePlayer.currentPosition),
				playable,
				nativePlayer.duration,
				metadata
			)
		}
	}
}
