package app.coroutines

import app.repository.AddLocalPodcastContinuation
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adds podcast episode to db
 *
 * @param episode the episode to save
 *
 */
internal fun DownloadManager.saveEpisodeToDbCoroutine(episode: PodcastEpisode) {

    // Add podcast to DB
    episode.podcastId?.let {
        val podcastId = it.toLong()
        // The podcast insert is launched on its own IO scope and not awaited, so the episode
        // insert below may finish first.
        CoroutineScope(Dispatchers.IO).launch {
            AddLocalPodcastContinuation(episodeRepository, podcastId)(this)
        }
    }

    // Add episode to DB
    episodeRepository.addLocalPodcastEpisode(episode)
}
