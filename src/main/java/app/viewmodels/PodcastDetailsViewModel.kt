/*
 * Holds one podcast's details and its episodes, both as PodcastEpisode objects and as
 * PodcastEpisodeItem renders, in LiveData. getPodcastDetails fills podcast itself, while
 * PodcastEpisodesLoader and PodcastEpisodeRendersLoader fill the two episode lists through this
 * mainRepo.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.result.SimpleApiResult
import app.podcast.list.PodcastEpisodeItem
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import dagger.android.support.DaggerApplication
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PodcastDetailsViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository,
) : AndroidViewModel(application) {

    val podcast = MutableLiveData<Podcast>()
    val episodeRenders = MutableLiveData<List<PodcastEpisodeItem>>()
    val episodes = MutableLiveData<List<PodcastEpisode>>()

    fun getPodcastDetails(podcastId: Long) {
        // Each call builds a fresh scope on Dispatchers.Default; postValue hands the result over
        // to the main thread for observers.
        CoroutineScope(Dispatchers.Default).launch {
            val result = mainRepo.requestPodcastDetails(podcastId)
            // Only an Ok result changes podcast, so after a failure observers keep seeing the
            // previous podcast, or none.
            if (result is SimpleApiResult.Ok) {
                podcast.postValue(result.value)
            } else if (result is SimpleApiResult.Exception) {
                // errors are ignored
            }
        }

    }

}
