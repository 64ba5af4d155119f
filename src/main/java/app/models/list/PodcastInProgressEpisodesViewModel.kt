/*
 * Holds the sorted in-progress episode list; the repository is a public property so the
 * getInProgressEpisodes extension can request episodes through it.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import javax.inject.Inject
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.PodcastEpisode

class PodcastInProgressEpisodesViewModel @Inject constructor(application: DaggerApplication, val mMainRepo: MainRepository) : AndroidViewModel(application) {
    val episodes = MutableLiveData<List<PodcastEpisode>>()
}
