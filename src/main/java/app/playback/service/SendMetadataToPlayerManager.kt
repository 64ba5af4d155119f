/*
 * Hands a newly identified song to PlayerManager on the IO dispatcher. recordSongStatistics(false)
 * runs before currentSong is replaced, and a null song only clears currentSong.
 */
package app.playback.service

import n4.MediaServicePresenter

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun MediaServicePresenter.sendMetadataToPlayerManager(song: Song?) {
	launch {
		withContext(CoroutineDispatchers.ioDispatcher) {
			PlayerManager.getInstance()?.apply {
				recordSongStatistics(false)
				currentSong = song
				song?.apply {
					currentRadioItem?.cached = true
					dateAdded = Calendar.getInstance().time
					// The current Radio's id as Int, else -1; for example, a Radio with id 42
					// gives 42.
					position = when (currentItem?.getValue()) {
						is Radio -> currentItem
							?.getValue()
							?.id?.toInt()
							?: -1
						else -> -1
					}
				}
			}
		}
	}
}
