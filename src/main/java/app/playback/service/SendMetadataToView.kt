/*
 * Pushes now-playing metadata to the view on the main dispatcher, with the player's position and
 * duration. Nothing is sent when PlayerManager has no current item.
 */
package app.playback.service

import n4.MediaServicePresenter

import app.coroutines.PlayerManager
import app.schedule.NowPlaying
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun MediaServicePresenter.sendMetadataToView(nowPlaying: NowPlaying) {
	launch {
		withContext(CoroutineDispatchers.mainDispatcher) {
			PlayerManager
				.getInstance()
				?.currentItem
				?.value
				?.let {
					view.play(TimedCommand(2, player.currentPosition), it, player.duration, nowPlaying)
				}
		}
	}
}
