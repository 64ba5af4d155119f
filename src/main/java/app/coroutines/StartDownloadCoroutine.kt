package app.coroutines

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts download of podcast episode
 *
 * @param episode the episode to download
 *
 */
internal suspend fun DownloadManager.startDownloadCoroutine(episode: PodcastEpisode) {
    // Moves the blocking connection and enqueue work of the inner function onto the IO dispatcher.
    withContext(Dispatchers.IO) {
        startDownloadInnerCoroutine(episode)
    }
}
