/*
 * Saves one podcast episode locally through the player manager's podcasts repository, on the
 * calling thread.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.PodcastEpisode

class AddPodcastEpisodeJob(
    private val playerManager: PlayerManager,
    private val podcastEpisode: PodcastEpisode,
) {

    operator fun invoke() {
        playerManager.podcastsRepository.addLocalPodcastEpisode(podcastEpisode)
    }
}
