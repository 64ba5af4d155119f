/*
 * Holds the player tabs' data in LiveData fields and fetches it through coroutines launched in a
 * scope the view model owns. Each get method only launches a suspend helper and returns at once.
 * The helper receives the view model as receiver or argument, which gives it mainRepo and the
 * fields to fill. loadRelatedRadios shows the pattern: it fetches from mainRepo, then calls
 * postValue, which is needed because the work runs on background threads. onCleared cancels the
 * scope, so loads still running when the view model is cleared stop.
 */
package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.norvinia.library.models.Key
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

public class PlayerTabsViewModel @Inject constructor(application: DaggerApplication,
    mainRepo: MainRepository) : AndroidViewModel(application) {
    /**
     * Kept public so that the suspend helpers, which are declared outside the class, can call the
     * repository.
     */
    public val mainRepo: MainRepository
    public val viewModelScope: CoroutineScope
    /**
     * Each MutableLiveData holds no value until its load finishes, so observers should expect
     * nothing before then.
     */
    public val radios: MutableLiveData<List<Radio>>
    public final val podcasts: MutableLiveData<List<Podcast>>
    public val songs: MutableLiveData<List<Song>>
    public val radioDetails: MutableLiveData<APIResponse.RadioDetails>
    public final val radioProgramList: MutableLiveData<APIResponse.RadioProgramList>
    public final val podcastEpisodes: MutableLiveData<List<PodcastEpisode>>
    public final val relatedPodcasts: MutableLiveData<List<Podcast>>
    public final val podcast: MutableLiveData<Podcast>
    public final val bursts: MutableLiveData<List<MyBurst>>
    public final val burstKeys: MutableLiveData<List<Key>>
    public final val burstPlaylists: MutableLiveData<List<MyBurstPlaylist>>

    init {
        this.mainRepo = mainRepo
        // The scope has no dispatcher, so launched work runs on Dispatchers.Default. Inside this
        // class, this property is used instead of the androidx viewModelScope extension, so it
        // is cancelled in onCleared.
        this.viewModelScope = CoroutineScope(Job())
        this.radios = MutableLiveData()
        this.podcasts = MutableLiveData()
        this.songs = MutableLiveData()
        this.radioDetails = MutableLiveData()
        this.radioProgramList = MutableLiveData()
        this.podcastEpisodes = MutableLiveData()
        this.relatedPodcasts = MutableLiveData()
        this.podcast = MutableLiveData()
        this.bursts = MutableLiveData()
        this.burstKeys = MutableLiveData()
        this.burstPlaylists = MutableLiveData()
    }

    /**
     * Repeated calls launch independent coroutines with no deduplication, so overlapping loads may
     * finish in any order and the last one to post wins.
     */
    public fun getRelatedRadios(radioId: Long, countryId: Long, count: Int) {
        this.viewModelScope.launch { loadRelatedRadios(radioId, countryId, count) }
    }

    // The tabs' other loads, started the same way (the observers call them from Java).
    fun getStationPodcasts(radioId: Long) { viewModelScope.launch { radioPodcastCoroutine(this@PlayerTabsViewModel, radioId) } }
    fun getSongHistory(radioId: Long) { viewModelScope.launch { radioSongsHistoryCoroutine(this@PlayerTabsViewModel, radioId) } }
    fun getRadioDetails(radioId: Long) { viewModelScope.launch { radioDetailCoroutine(this@PlayerTabsViewModel, radioId) } }
    fun getRadioProgramming(radioId: Long) { viewModelScope.launch { radioProgrammingCoroutine(this@PlayerTabsViewModel, radioId) } }
    fun getPodcastDetails(podcastId: Long) { viewModelScope.launch { podcastDetailsCoroutine(this@PlayerTabsViewModel, podcastId) } }
    fun getRelatedPodcasts(podcastId: Long) { viewModelScope.launch { relatedPodcastsCoroutine(this@PlayerTabsViewModel, podcastId) } }
    /**
     * episodeId is nullable and passed through unchanged; how null is treated is left to
     * podcastEpisodesCoroutine.
     */
    fun getPodcastEpisodes(podcast: Podcast, episodeId: Long?) { viewModelScope.launch { podcastEpisodesCoroutine(this@PlayerTabsViewModel, podcast, episodeId) } }
    fun getBurstPlaylist() { viewModelScope.launch { burstPlaylistCoroutine(this@PlayerTabsViewModel) } }
    fun getBurstKeywords() { viewModelScope.launch { burstKeywordsCoroutine(this@PlayerTabsViewModel) } }
    fun getBurstSuggested() { viewModelScope.launch { burstSuggestedCoroutine(this@PlayerTabsViewModel) } }

    /**
     * Cancelling here is what ties the hand-made scope to the view model's lifecycle; without it,
     * launched loads would outlive the screen and keep a reference to this view model.
     */
    override fun onCleared() {
        this.viewModelScope.cancel()
        super.onCleared()
    }
}
