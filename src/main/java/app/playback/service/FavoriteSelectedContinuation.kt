/*
 * Toggles the favorite state for a selected playable: radios are toggled directly, while episodes
 * toggle their parent podcast, looked up by id.
 */
package app.playback.service

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

internal suspend fun favoriteSelected(playable: Playable, service: MediaService) {
    when (playable) {
        is Radio -> {
            if (playable is UserSelectedEntity) {
                service.toggleEntityFavorite(playable)
            }
        }
        is PodcastEpisode -> {
            val episode: PodcastEpisode = playable
            // A null podcastId skips the lookup and leaves podcast null, so the is-check below
            // fails and nothing is toggled.
            val podcast = episode.podcastId?.let { service.mPodcastsRepo.getPodcastById(it) }
            if (podcast is UserSelectedEntity) {
                service.toggleEntityFavorite(podcast)
            }
        }
        else -> return
    }
}
