package app.viewmodels

import app.coroutines.UserSelectedEntityManager
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable

class AddRecentCoroutine (
    private val playable: Playable,
    private val mainViewModel: MainViewModel
) {

    suspend fun run() {
        val user = UserSelectedEntityManager.getInstance() ?: return

        // An episode is recorded through its parent podcast, and types not listed add nothing.
        when (playable) {
            is Radio -> user.addRecent(playable)
            is PodcastEpisode -> {
                // An episode without a podcast id records nothing.
                val podcastId: Long = (playable as PodcastEpisode).podcastId ?: return
                var podcast: Podcast? = mainViewModel.podcastRepo.getPodcastById(podcastId)
                // not found in the podcast repository: request the podcast details
                if (podcast == null) {
                    // An API error or exception leaves podcast null, so no recent entry is added and no error
                    // is raised.
                    podcast = when (val podcastResult = mainViewModel.mainRepo.requestPodcastDetails(podcastId)) {
                        is SimpleApiResult.Ok -> podcastResult.value
                        else -> null
                    }
                }
                if (podcast != null) {
                    user.addRecent(podcast)
                }
            }
            is Song -> user.addRecent(playable)
        }
    }
}
