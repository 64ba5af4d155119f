/*
 * Holds the downloaded podcast episodes as LiveData; DownloadedEpisodesCoroutine posts the list
 * into episodes, which observers then read.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import javax.inject.Inject

class DownloadedPodcastViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {

    val episodes = MutableLiveData<List<PodcastEpisode>>()
}
