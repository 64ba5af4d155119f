/*
 * Seeks playback to timeMls, preferring playerDelegate and narrowing the position to Int for
 * mediaPlayer.
 */
package app.playback.service

import n4.MediaServicePresenter

import kotlinx.coroutines.launch

internal fun MediaServicePresenter.seekTo(timeMls: Long) {
	launch {
		player.apply {
			playerDelegate?.seekTo(timeMls)
				?: mediaPlayer?.seekTo(timeMls.toInt())
		}
	}
}
