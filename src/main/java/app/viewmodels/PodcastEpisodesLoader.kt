/*
 * Fetches a podcast's episodes through mainRepo and posts them to episodes; an Exception result
 * posts an empty list instead, so observers never keep a stale one.
 */
package app.viewmodels

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast

class PodcastEpisodesLoader(
    private val viewModel: PodcastDetailsViewModel,
    private val podcast: Podcast
) {

    suspend fun load() {
        val result = viewModel.mainRepo.requestPodcastEpisodes(podcast)
        if (result is SimpleApiResult.Ok) {
            val episodes = result.value
            viewModel.episodes.postValue(episodes)
        } else if (result is SimpleApiResult.Exception) {
            viewModel.episodes.postValue(emptyList())
        }
    }
}
