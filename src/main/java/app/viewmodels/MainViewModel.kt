package app.viewmodels

import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.coroutines.PlayerManager
import app.coroutines.ReminderManager
import app.coroutines.SubscribedCalendarsManager
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.PodcastsRepository as PodcastsRepository2
import app.repository.RadiosRepository
import app.threads.ThreadPools
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.OnceValue

class MainViewModel(
    private val application: AppContext,
    private val mainRepo: MainRepository,
    private val radiosRepo: RadiosRepository,
    private val podcastRepo: PodcastsRepository2,
    private val localRepo: LocalDataAccess,
    private val preferencesHelper: PreferencesHelper,
    private val mStatisticsManager: PendingStatistics,
    private val reminderManager: ReminderManager,
    private val subscribedCalendarsManager: SubscribedCalendarsManager,
    private val broadcastSenderManager: AppBroadcaster,
    private val locationManager: LocationManager
) : AndroidViewModel(application) {

    /**
     * No dispatcher is given, so launches run on Dispatchers.Default. The Job is not tied to the
     * ViewModel lifecycle.
     */
    private val ioScope = CoroutineScope(Job())

    // Info of deep link
    var homeTabId: String? = null
    var radioId: Long? = null
    var podcastId: Long? = null
    var addToFavorites: Boolean = false
    var tabName: String? = null
    var openId: String? = null
    var pendingHost: String? = null
    // Live Data
    val errorMessage = MutableLiveData<OnceValue<String>>()
    val country = MutableLiveData<Country>()
    val profileImageUrl = MutableLiveData<String>()
    // Current selected radio
    val selectedRadio = MutableLiveData<Radio>()

    fun toggleFavorite(entity: UserSelectedEntity) {
        // Does nothing when no manager exists. An entity that is already a favorite goes to
        // updateFavorite, and any other entity is added.
        UserSelectedEntityManager.The?.let { userSelectedEntityManager ->
            if (userSelectedEntityManager.isFavorite(entity.getId(), entity.getType()))
                userSelectedEntityManager.updateFavorite(entity)
            else userSelectedEntityManager.addFavorite(entity, true)
        }
    }

    fun getCurrentCountry() {
        CoroutineScope(ThreadPools.newThreadPool()).launch {
            // The country is resolved against the last sync time.
            val sync = mainRepo.getLastSyncTime()
            country.postValue(mainRepo.settings.getCountry(sync))
        }
    }

    fun getProfileImage() {
        CoroutineScope(ThreadPools.newThreadPool()).launch {
            profileImageUrl.postValue(preferencesHelper.getString(preferencesHelper.KEY_MY_TUNER_PROFILE_IMAGE, null))
        }
    }

    fun handleDeepLink(intent: Intent) {

        // && binds tighter than ||. So this returns when the action is not VIEW, or when the
        // scheme is neither https nor mytunerradio.
        if (intent.action != Intent.ACTION_VIEW || intent.scheme != "https" && intent.scheme != "mytunerradio") {
            return
        }

        // Get URI info
        if (intent.scheme == "https") {
            val data = intent.data
            // Needs at least two path segments, e.g. /radio/123 sets radioId 123. A missing
            // segment or a non-numeric id throws, and the throw is caught. Earlier radioId and
            // podcastId values are not cleared in this branch.
            if (data!=null && data.host == "app-links.example") {
                try {
                    val add_favorite = data.getQueryParameter("add_favorite")
                    val first = data.pathSegments[0]
                    val second = data.pathSegments[1]
                    if (first == "radio") radioId = second.toLong()
                    else if (first == "podcasts") podcastId = second.toLong()
                    if (add_favorite == "1") this@MainViewModel.addToFavorites = true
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

            // Cleared so a custom-scheme link carries only its own target. tabName, openId and
            // addToFavorites keep their earlier values.
            this.radioId = null
            this.podcastId = null
            this.homeTabId = null
            this.pendingHost = null

            try {
                when (data.host) {
                    "radio", "podcasts" -> {
                        val lastPathSegment = data.lastPathSegment
                        val addFavorite = data.getQueryParameter("add_favorite")
                        if (lastPathSegment!=null) {
                            if (data.host == "radio") {
                                radioId = lastPathSegment.toLong()
                            } else {
                                podcastId = lastPathSegment.toLong()
                            }
                            if (addFavorite == "1")
                                this@MainViewModel.addToFavorites = true                            }

                    }

                    "tab" -> {
                        // A path-less tab link throws here. For tab/home/news, homeTabId is
                        // "news", while tab/home alone gives "home".
                        this.tabName = data.pathSegments[0]
                        if (tabName == "home") {
                            this.homeTabId = data.lastPathSegment
                        }
                    }

                    "login" -> {
                        this.pendingHost = data.getHost()
                        if (this.pendingHost != "login") {
                            return
                        }
                        try {
                            val openIdQuery: String = data.pathSegments[0]
                            if (openIdQuery.isNotEmpty()) {
                                // Expects key=value, e.g. "id=abc" sets openId to "abc". A segment
                                // without '=' throws and is swallowed, leaving openId unchanged.
                                val id = openIdQuery.split('=')[1]
                                if (openId != id) {
                                    openId = id
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    else ->
                        this.pendingHost = data.getHost()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun onRadioSelected(radioId: Long, source: String) {

        ioScope.launch {

            val playerManager = PlayerManager.The ?: return@launch

            val currentPlayable = playerManager.currentItem.value

            // The radio now playing goes into history before the new one is looked up, even when
            // that lookup returns null.
            if (currentPlayable is Radio) {
                playerManager.radioHistory.add(currentPlayable)
            }

            this@MainViewModel.radiosRepo.getRadioById(radioId)?.let {
                // Load all streams or the radio
                it.replaceStreams(mainRepo.getRadioStreams(it.getId()))

                // Decode clean stream url
                it.tracks?.forEach { stream ->
                    stream.label = stream.decodeUrl()
                    // Every stream records the source of this selection.
                    stream.token = source
                }

                // Launch
                playerManager.currentItem.postValue(it)
            }
        }
    }
}
