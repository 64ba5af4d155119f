/*
 * Fetches a podcast episode and its parent podcast by id, then publishes the episode as the
 * current item and plays it.
 */
package app.playback.service

import android.util.Log
import app.coroutines.PlayerManager
import app.repository.RequestPodcastEpisodeCoroutine
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun podcastEpisodeSelected(service: MediaService, podcastId: Long, episodeId: Long) {
    Log.e("MediaService", "onPodcastEpisodeSelected")
    // The two lookups run one after the other on the IO dispatcher, and the podcast is fetched
    // even when the episode request returns null.
    val episodeResponse: APIResponse.PodcastEpisode? = withContext(Dispatchers.IO) {
        RequestPodcastEpisodeCoroutine(service.mPodcastsRepo, podcastId, episodeId)()
    }
    val podcast: Podcast? = withContext(Dispatchers.IO) {
        service.mPodcastsRepo.getPodcastById(podcastId)
    }
    if (episodeResponse != null) {
        val episode = PodcastEpisode(episodeResponse)
        episode.podcastId = podcastId
        // The episode takes the podcast's image URL, or an empty string when the podcast was not
        // found.
        episode.imageUrl = podcast?.imageUrl ?: ""
        PlayerManager.instance?.currentItem?.postValue(episode)
        service.playItem(episode, false)
    }
}
