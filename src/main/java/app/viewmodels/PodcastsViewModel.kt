package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import app.coroutines.CoroutineScopeUtils
import app.coroutines.CoroutineUtils
import app.repository.MainRepository
import app.repository.PodcastsRepository as PodcastsRepository2
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import util.OnceValue

class PodcastsViewModel(application: AppContext, val podcastRepo: PodcastsRepository2, val mainRepo: MainRepository) : AndroidViewModel(application) {
    /**
     * Scope for launching the podcast coroutines, built on the shared dispatcher.
     */
    val scope = CoroutineScopeUtils.createScope(CoroutineUtils.dispatcher())
    /**
     * Posted only when the top-podcasts request returns Ok.
     */
    val podcasts = MutableLiveData<List<Podcast>>()
    val playlists = MutableLiveData<List<MyBurstPlaylist>>()

    /**
     * Filled by InProgressCountCoroutine; newEpisodesCount is filled by NewEpisodesCoroutine.
     */
    val inProgressCount = MutableLiveData<OnceValue<Long>>()
    val newEpisodesCount = MutableLiveData<OnceValue<Long>>()
    val totalCount = MutableLiveData<OnceValue<Long>>()
}
