package app.playback.service

import n4.MediaServicePresenter

import app.norvinia.BurstAdLoader
import app.norvinia.BurstProvider
import app.coroutines.CommunicationManager
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.norvinia.library.models.Result
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ad check falls back to the player manager's current item when item is null, but every play
 * call below still receives item as passed.
 */
internal fun MediaServicePresenter.prepareAndPlay(item: Playable?, needsRequesting: Boolean) {
	launch {
		cancelJobs()
		MyTunerApp.getInstance().analyticsManager.logEvent("MEDIA", "OPENING", "", 0)

		// The episode's progress is saved before the reset below, while the player still holds its
		// position and duration. The reset ends before the item is played, so it can't reset the new player.
		withContext(CoroutineDispatchers.defaultDispatcher) {
			// The held item, not item: callers post the new item as current before this runs.
			(loadedItem as? PodcastEpisode)?.apply {
				currentTime = player.currentPosition
				podcastStore.updatePodcastEpisodeTime(this, player.duration)
			}
			loadedItem = null
			player.apply {
				// Clear the listener, because we are going to reset both from here, and we don't
				// want any events to be fired out
				listener = null
				playerDelegate?.reset()
				mediaPlayer?.reset()
				listener = playerListener
			}
		}

		pendingRequest = null
		val itemOrActual = item ?: PlayerManager.getInstance()?.currentItem?.getValue()
		when (itemOrActual) {
			is MyBurst ->
				itemOrActual.burst
					?.takeIf { it.isAdAvailable }
					?.let {
						// Without an ad provider nothing is played
						val burstProvider = BurstProvider.instance ?: return@launch
						// A null result plays nothing, and because this branch yields Unit, the
						// fallback block below is skipped as well.
						when (val result = BurstAdLoader(burstProvider, itemOrActual.burstId).load()?.let { Result.Data(it) }) {
							is Result.Data<*> -> { //Ad was retrieved
								//Show ad data
								itemOrActual.subtitle = result.value
								//And then play
								play(item)
							}
							is Result.Error -> {
								//Play directly
								play(item)
							}
							null -> Unit
						}
					}

			else -> null
		} ?: run { //No ad to show, play directly
			// If a watch is connected, send it the track information
			CommunicationManager.instance?.takeIf { it.isConnected() && item != null }?.let {
				// The watch gets "id:type" for a radio and "id:type:podcastId" for an episode; any
				// other item sends an empty payload.
				val wearMediaItemString = when (item) {
					is Radio        -> "${item.id}:${item.type}"
					is PodcastEpisode -> "${item.id}:${item.type}:${item.podcastId}"
					else                -> ""
				}

				CommunicationManager.instance
					?.sendMessage("/transport_controls/play_item", wearMediaItemString.toByteArray())
			}

			//local playback
			if (needsRequesting) {
				this@prepareAndPlay.launch {
					tryPlay(this@prepareAndPlay, item)
				}
			} else {
				play(item)
			}
		}
	}
}
