package com.garlano.mytunerlib.player.service

import android.util.Log
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.managers.DownloadManager
import com.garlano.mytunerlib.managers.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Figures out which streams to play for the given [Playable]
 * (or, if none is given, the current one in the PlayerManager),
 * initializes the [streamSelector] with these streams,
 * and tries the next stream. If a stream is already loaded,
 * the player is just started.
 */
suspend fun MediaServicePresenter.playStreams(
	currentPlayable: Playable?,
	scope: CoroutineScope
) {
	runPreStreamTasks()

	// A stream that is already loaded is restarted as is; the streams are not looked up again and
	// the selector is not prepared again.
	if (lastLoadedStream != null) {
		startPlayer()
		return
	}

	// The preparing state is posted without waiting, so the stream lookup below goes on while the
	// view updates.
	scope.launch(VIEW_DISPATCHER) {
		view.updateView(MediaServicePlayerState(MediaServicePlayerState.STATE_CONNECTING, 0L), null, 0L, null)
	}

	// An explicit playable wins over the manager's current one; if both are null, no streams are
	// offered.
	val currentPlayableToPlay: Playable? = currentPlayable ?: PlayerManager.getInstance()?.currentPlayable?.value

	val streams: List<String>
	if (currentPlayableToPlay is Radio) {
		val parsedStreams = mainRepo.getRadioStreams(currentPlayableToPlay.id)
		streams = parsedStreams.map {
			it.decodeUrl()
		}
	} else if (currentPlayableToPlay is PodcastEpisode) {
		val downloadManager = DownloadManager.getInstance()

		streams =
			if (downloadManager == null) {
				listOf(currentPlayableToPlay.mediaUrl)
			} else {
				// The downloaded file is used only when not casting, and the remote media URL is
				// the fallback when its URL is null.
				if (downloadManager.isDownloaded(currentPlayableToPlay.id) && !nativePlayer.isCasting) {
					downloadManager.getDownloadedEpisodeUrl(currentPlayableToPlay.id)
						?.let { listOf(it) }
						?: listOf(currentPlayableToPlay.mediaUrl)
				} else {
					listOf(currentPlayableToPlay.mediaUrl)
				}
			}

	} else if (currentPlayableToPlay is Song) {
		// A song without a media URL still gives a one-entry list.
		val mediaUrl = currentPlayableToPlay.streamUrl ?: ""
		streams = listOf(mediaUrl)
	} else {
		streams = listOf()
	}

	Log.e("ACCEPTABLE STREAMS", streams.toString())
	streamSelector.prepare(streams)
	// Must come after prepare so the selector works from the new list.
	tryNextStream()
}
