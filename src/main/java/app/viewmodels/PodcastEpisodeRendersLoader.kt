/*
 * Fetches a podcast's episodes through mainRepo, wraps each in a PodcastEpisodeItem with the given
 * selection and download listeners, and posts the list to episodeRenders. Unlike
 * PodcastEpisodesLoader, a failed request posts nothing, so episodeRenders keeps any earlier list.
 */
package app.viewmodels

import app.callbacks.PlayerCallback
import app.coroutines.DownloadManager
import app.network.result.SimpleApiResult
import app.podcast.list.PodcastEpisodeItem
import com.garlano.mytunerlib.data.objects.Podcast

class PodcastEpisodeRendersLoader(
        private val viewModel: PodcastDetailsViewModel,
        private val podcast: Podcast,
        private val selectionListener: PlayerCallback,
        private val listener: DownloadManager.DownloadListener
) {
    suspend fun load() {
        val result = viewModel.mainRepo.requestPodcastEpisodes(podcast)
        if (result is SimpleApiResult.Ok) {
            // Every item shares the same selectionListener and listener.
            val episodeRenders = result.value.map { PodcastEpisodeItem(it, selectionListener, listener) }
            viewModel.episodeRenders.postValue(episodeRenders)
        } else if (result is SimpleApiResult.Exception){
            // errors are ignored
        }
    }
}
