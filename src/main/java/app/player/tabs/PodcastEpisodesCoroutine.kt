/*
 * Fetches a podcast's episodes and posts them, trimmed to those after the given episode when an id
 * is supplied; any failed request posts an empty list.
 */
package app.player.tabs

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode

suspend fun podcastEpisodesCoroutine(viewModel: PlayerTabsViewModel, podcast: Podcast, episodeId: Long?) {
    val episodes = viewModel.mainRepo.requestPodcastEpisodes(podcast)
    when (episodes) {
        is SimpleApiResult.Ok -> {
            var list = ArrayList<PodcastEpisode>(episodes.value)

            if (episodeId != null) {
                val index = list.indexOfFirst { it.id == episodeId }
                // With 5 episodes, a match at index 1 starts at 2; no match (-1) starts at 0 and
                // keeps all; a match at index 4 starts at 4.
                val fromIndex = if (index == -1 || index != list.size - 1) index + 1 else index

                val subList = ArrayList(list.subList(fromIndex, list.size))

                // When the given episode is last, only it remains, so it is cleared.
                if (subList.size == 1 && subList[0].id == episodeId) {
                    subList.clear()
                }

                list = subList
            }

            viewModel.podcastEpisodes.postValue(list)
        }
        is SimpleApiResult.Error, is SimpleApiResult.Exception -> {
            viewModel.podcastEpisodes.postValue(arrayListOf())
        }
    }
}
