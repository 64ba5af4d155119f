/*
 * Holds state for the main screen: deep-link targets parsed from incoming intents, plus LiveData
 * for the current country, profile picture URL, selected radio and errors. It also holds entry
 * points that start playback or bookkeeping tasks. handleIntent only writes the deepLink fields,
 * and nothing in this class reads them back. Most actions launch on ioScope, while
 * getCurrentCountry and refreshUserProfile start throwaway IO scopes instead. Playback goes
 * through the PlayerManager singleton, whose currentItem LiveData is replaced with the chosen
 * radio.
 */
package app.viewmodels

import javax.inject.Inject
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.coroutines.PlayerManager
import app.coroutines.ReminderManager
import app.coroutines.SubscribedCalendarsManager
import app.coroutines.UserSelectedEntityManager
import app.norvinia.BurstProvider
import app.norvinia.BurstStartJob
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.OnceValue

class MainViewModel @Inject constructor(
    val application: DaggerApplication,
    val mainRepo: MainRepository,
    val radiosRepo: RadiosRepository,
    val podcastRepo: PodcastsRepository,
    val localDataAccess: LocalDataAccess,
    val preferencesHelper: PreferencesHelper,
    val statisticsManager: PendingStatistics,
    val reminderManager: ReminderManager,
    val subscribedCalendarsManager: SubscribedCalendarsManager,
    val broadcastSenderManager: AppBroadcaster,
    val locationManager: LocationManager
) : AndroidViewModel(application) {

    /**
     * No dispatcher is given, so coroutines launched here run on Dispatchers.Default; nothing in
     * this class cancels the Job.
     */
    private val ioScope = CoroutineScope(Job())

    // Info of deep link
    var deepLinkHomeTab: String? = null
    var deepLinkRadioId: Long? = null
    var deepLinkPodcastId: Long? = null
    /**
     * handleIntent only ever sets this to true; no path in this class resets it.
     */
    var deepLinkAddFavorite: Boolean = false
    var deepLinkTab: String? = null
    var deepLinkOpenId: String? = null
    var deepLinkPresent: String? = null
    // Live Data
    val errorMessage = MutableLiveData<OnceValue<String>>()
    val currentCountry = MutableLiveData<Country>()
    val profileImageUrlMutable = MutableLiveData<String>()
    // Current selected radio
    val selectedRadio = MutableLiveData<Radio>()

    /**
     * Does nothing when the UserSelectedEntityManager singleton is null. An entity already marked
     * as a favorite goes to updateFavorite; otherwise it is added with the flag true.
     */
    fun toggleFavorite(entity: UserSelectedEntity) {
        UserSelectedEntityManager.instance?.let { userSelectedEntityManager ->
            if (userSelectedEntityManager.isFavorite(entity.id, entity.type))
                userSelectedEntityManager.updateFavorite(entity)
            else userSelectedEntityManager.addFavorite(entity, true)
        }
    }

    fun getCurrentCountry() {
        CoroutineScope(Dispatchers.IO).launch {
            // Only a found country is posted; when getCountryById returns null, the LiveData keeps
            // its previous value.
            mainRepo.settings.getCountryById(mainRepo.getCurrentCountryId())?.let { currentCountry.postValue(it) }
        }
    }

    fun refreshUserProfile() {
        CoroutineScope(Dispatchers.IO).launch {
            profileImageUrlMutable.postValue(preferencesHelper.getUserPictureUrl())
        }
    }

    fun handleIntent(intent: Intent) {

        // Because && binds tighter than ||, this returns unless the action is ACTION_VIEW and the
        // scheme is https or mytunerradio; a VIEW intent with scheme http is ignored.
        if (intent.action != Intent.ACTION_VIEW || intent.scheme != "https" && intent.scheme != "mytunerradio") {
            return
        }

        // Get URI info
        if (intent.scheme == "https") {
            val data = intent.data
            // For example, a path of radio/123 with query add_favorite=1 gives deepLinkRadioId 123
            // and sets deepLinkAddFavorite to true.
            if (data!=null && data.host == "app-links.example") {
                // Fewer than two path segments or a non-numeric id throws; the catch only prints
                // the trace and assigns nothing further.
                try {
                    val add_favorite = data.getQueryParameter("add_favorite")
                    val first = data.pathSegments[0]
                    val second = data.pathSegments[1]
                    if (first == "radio") deepLinkRadioId = second.toLong()
                    else if (first == "podcasts") deepLinkPodcastId = second.toLong()
                    if (add_favorite == "1") this@MainViewModel.deepLinkAddFavorite = true
                }
                catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
        else if (intent.scheme == "mytunerradio") {

            val data = intent.data
            if (data  == null) {
                return
            }

            // Cleared so a custom-scheme link carries only its own target. deepLinkTab, deepLinkOpenId and
            // addToFavorites keep their earlier values.
            this.deepLinkRadioId = null
            this.deepLinkPodcastId = null
            this.deepLinkHomeTab = null
            this.deepLinkPresent = null

            try {
                // Under host radio, a path ending in 42 gives lastPathSegment 42 and
                // deepLinkRadioId 42; host podcasts sets deepLinkPodcastId the same way.
                when (data.host) {
                    "radio", "podcasts" -> {
                        val lastPathSegment = data.lastPathSegment
                        val addFavorite = data.getQueryParameter("add_favorite")
                        if (lastPathSegment!=null) {
                            if (data.host == "radio") {
                                deepLinkRadioId = lastPathSegment.toLong()
                            } else {
                                deepLinkPodcastId = lastPathSegment.toLong()
                            }
                            if (addFavorite == "1")
                                this@MainViewModel.deepLinkAddFavorite = true                            }

                    }

                    "tab" -> {
                        // A path of home/top gives deepLinkTab home and deepLinkHomeTab top; with
                        // only home, lastPathSegment is also home. An empty path throws and is
                        // caught by the outer catch.
                        this.deepLinkTab = data.pathSegments[0]
                        if (deepLinkTab == "home") {
                            this.deepLinkHomeTab = data.lastPathSegment
                        }
                    }

                    "login" -> {
                        // Inside this branch the host is always login, so the check below never
                        // returns.
                        this.deepLinkPresent = data.getHost()
                        if (this.deepLinkPresent != "login") {
                            return
                        }
                        try {
                            // Expects a first segment such as openid=abc, which gives abc. A
                            // segment without '=' or an empty path throws and is swallowed by this
                            // inner catch, leaving deepLinkOpenId unchanged.
                            val openIdQuery: String = data.pathSegments[0]
                            if (openIdQuery.isNotEmpty()) {
                                val id = openIdQuery.split('=')[1]
                                if (deepLinkOpenId != id) {
                                    deepLinkOpenId = id
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    else ->
                        this.deepLinkPresent = data.getHost()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun playRadio(radioId: Long, source: String) {

        ioScope.launch {

            // Without a PlayerManager instance, nothing happens.
            val playerManager = PlayerManager.instance ?: return@launch

            val currentPlayable = playerManager.currentItem.value

            // The radio being replaced is pushed to radioHistory before the lookup, so it is
            // recorded even if the new id is not found.
            if (currentPlayable is Radio) {
                playerManager.radioHistory.add(currentPlayable)
            }

            // Streams are replaced from the repository before posting, and each track gets its
            // decoded URL as its label and the source string as its token.
            this@MainViewModel.radiosRepo.getRadioById(radioId)?.let {
                // Load all streams or the radio
                it.replaceStreams(mainRepo.getRadioStreams(it.id))

                // Decode clean stream url
                it.tracks?.forEach { stream ->
                    stream.label = stream.decodeUrl()
                    stream.token = source
                }

                // Launch
                playerManager.currentItem.postValue(it)
            }
        }
    }

    fun addToRecents(playable: Playable) {
        ioScope.launch { AddRecentCoroutine(playable, this@MainViewModel).run() }
    }

    fun addEpisodeToRecents(episode: PodcastEpisode) {
        ioScope.launch { AddPodcastEpisodeCoroutine(this@MainViewModel, episode).run() }
    }

    /**
     * Unlike its neighbours, this is not launched on ioScope; execute() is called directly from
     * the caller's thread.
     */
    fun updateIpLocation() = IpLocationUpdate(this).execute()

    fun playLastHeardStation(autoPlay: Boolean) {
        ioScope.launch { PlayLastHeardStationCoroutine(this@MainViewModel, autoPlay).run() }
    }

    /** The burst provider's playlists and topics, which the main screen shows. */
    suspend fun loadStartupData() {
        // Does nothing when BurstProvider has no instance.
        BurstProvider.instance?.let { BurstStartJob(it).start() }
    }

    fun setCountry(country: Country) {
        ioScope.launch { SetCountryAction(this@MainViewModel, country).execute() }
    }

    /** A custom radio is played as given: it has no id to look up. */
    fun playCustomRadio(radio: CustomRadio) {
        ioScope.launch { RadioSelectedCoroutine(radio).run() }
    }

    suspend fun loadRadioDetails(radio: Radio) {
        // Suspends on the repository and overwrites subtitle on the passed object itself, so the
        // caller's reference sees the change.
        radio.subtitle = radiosRepo.getRadioSubtitle(radio.id)
    }

    fun selectFavoritePlaylist(playlistId: Int) {
        ioScope.launch { FavoritePlaylistCoroutine(playlistId, this@MainViewModel).run() }
    }
}
