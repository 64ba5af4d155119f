/*
 * Loads the episode records for every downloaded id on the IO dispatcher, then fills blank image
 * URLs from the podcast's image.
 */
package app.coroutines

import app.repository.GetEpisodesListCoroutine
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetDownloadedEpisodesJob(
    private val manager: DownloadManager
) {
    suspend fun run(): List<PodcastEpisode> {
        val episodes = withContext(Dispatchers.IO) {
            GetEpisodesListCoroutine.getEpisodesList(manager.downloadedIds)
        }
        for (episode in episodes) {
            // Only episodes with a podcast id can be filled; others keep a blank URL.
            if (episode.imageUrl.isBlank() && episode.podcastId != null) {
                episode.imageUrl = manager.episodeRepository.getPodcastImageUrl(episode.podcastId!!)
            }
        }
        return episodes
    }
}
