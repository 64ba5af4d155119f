/*
 * Holds podcast screen state as LiveData: lists of podcasts and playlists plus three counts
 * wrapped in OnceValue. Helper classes such as PopularPodcastsCoroutine, InProgressCountCoroutine
 * and NewEpisodesCoroutine post into these fields through the public repositories.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import app.repository.PodcastsRepository
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import util.OnceValue
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class PodcastsViewModel @Inject constructor(application: DaggerApplication, val podcastRepo: PodcastsRepository, val mainRepo: MainRepository) : AndroidViewModel(application) {
    /**
     * This scope runs on the IO dispatcher and is backed by its own Job, separate from the view
     * model's built-in scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())
    val podcasts = MutableLiveData<List<Podcast>>()
    val playlists = MutableLiveData<List<MyBurstPlaylist>>()

    val inProgressCount = MutableLiveData<OnceValue<Long>>()
    val newEpisodesCount = MutableLiveData<OnceValue<Long>>()
    val totalCount = MutableLiveData<OnceValue<Long>>()
}
