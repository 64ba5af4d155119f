package app.playback.service

import n4.MediaServicePresenter as GenericMediaServicePresenter

import kotlinx.coroutines.launch

internal fun GenericMediaServicePresenter.seekTo(timeMls: Long) {
	launch {
		player.apply {
			// The media player is used only when there is no delegate, and the position is
			// narrowed to Int for it.
			playerDelegate?.seekTo(timeMls)
				?: mediaPlayer?.seekTo(timeMls.toInt())
		}
	}
}
