/*
 * Stores the given episode locally through the main view model's podcast repository when run is
 * called.
 */
package app.viewmodels

import com.garlano.mytunerlib.data.objects.PodcastEpisode

class AddPodcastEpisodeCoroutine (private val mainViewModel: MainViewModel, private val episode: PodcastEpisode) {

    fun run() {
        mainViewModel.podcastRepo.addLocalPodcastEpisode(episode)
    }

}
