/*
 * Keeps the user's favorites and recently played entities in step across the remote API, the local
 * repository and in-memory state, and tells the rest of the app when they change. Most public
 * methods launch work on one shared IO scope and return its Job at once, so callers do not wait
 * for completion. Adding a favorite bumps a per-type counter to assign its position, writes
 * remotely first, writes locally only if that succeeds, then broadcasts, shows a toast and
 * notifies a connected CommunicationManager. Recents sit in a newest-first list capped at 50,
 * guarded by locking on the list itself. Remote favorites replace local ones only when the server
 * timestamp is not older than the saved one.
 */
package app.coroutines

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.norvinia.BurstProvider
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.LocalRepository
import dagger.android.support.DaggerApplication
import app.repository.AddPlaylistCoroutine
import app.repository.AddRecentCoroutine
import app.repository.AddSongTask
import app.repository.GetAllFavoritesCoroutine
import app.repository.IsCustomRadioCoroutine
import app.repository.RemoveAllLocalFavoritesContinuation
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import app.util2.ToastRunnable
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Type codes used throughout follow the branches below: 0 is Radio, 1 Podcast, 2 Song and 5
 * MyBurstPlaylist; other codes fall through without effect in most methods.
 */
class UserSelectedEntityManager internal constructor(
    private val preferencesHelper: PreferencesHelper,
    internal val application: DaggerApplication,
    internal val mainRepo: MainRepository,
    internal val localRepo: LocalRepository,
    internal val podcastRepo: PodcastsRepository,
    internal val radioRepo: RadiosRepository,
    internal val mBroadcastSenderManager: AppBroadcaster
) {
    /**
     * The SupervisorJob keeps one failing child job from cancelling the others launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * getRadios and addRecent lock on this list itself, so any other access should also
     * synchronize on it.
     */
    internal var recents =
        ArrayList<UserSelectedEntity>() // used to hold the most recent played entities
    /**
     * Assigned in init; Handler() binds to the Looper of the thread that constructs this manager.
     */
    private val mHandler: Handler?
    private var lastSyncTime // last timestamp in which remote favorites where loaded into local ones
            : Long

    interface Listener {
        fun onEntityUpdated(entity: UserSelectedEntity?)
        fun onCountChanged(count: Int)
        fun onTimestampChanged(timestamp: Long)
        fun isEnabled(): Boolean
    }

    /**
     * Each construction overwrites the companion instance, so the most recently built manager is
     * the one getInstance returns.
     */
    init {
        mHandler = Handler()
        instance = this
        // Seeding from preferences lets loadRemoteFavorites compare server timestamps against the
        // value saved before a restart.
        lastSyncTime = preferencesHelper.getFavoritesTimestamp()
    }

    /**
     * These counters stay null until loadRemoteFavorites sets them to -1; while null, plus(1)
     * leaves them null, so positions assigned by addFavorite are null too. After a reset, the
     * first radio added gets position 0.
     */
    internal var radioCount: Int? = null
    internal var podcastCount: Int? = null
    internal var songCount: Int? = null
    internal var playlistCount: Int? = null

    /**
     * removeFavorite and removePodcastFavorite call this with the defaults, so both updateDb and
     * sync are true for them.
     */
    fun updateFavorite(
        userSelectedEntity: UserSelectedEntity,
        updateDb: Boolean = true,
        sync: Boolean = true,
    ) = scope.launch {
        RemoveFavoriteJob(this@UserSelectedEntityManager, userSelectedEntity, sync, updateDb).run()
    }

    /**
     * Error and Exception both become an empty list, so callers cannot tell a failed fetch from
     * having no favorites.
     */
    suspend fun getAllFavorites(): List<UserSelectedEntity> = withContext(Dispatchers.IO) {
        when (
            val result = withContext(Dispatchers.IO) { GetAllFavoritesCoroutine()() }
        ) {
            is SimpleApiResult.Error -> emptyList()
            is SimpleApiResult.Exception -> emptyList()
            is SimpleApiResult.Ok -> result.value
        }
    }

    /**
     * The Ok value is copied into a new ArrayList, so callers may change the result without
     * touching the repository's list.
     */
    suspend fun getPodcastFavorites(): ArrayList<Podcast> = withContext(Dispatchers.IO) {
        when (
            val result = localRepo.getFavoritePodcasts()
        ) {
            is GenericViewResult.Error -> ArrayList()
            is GenericViewResult.Ok -> ArrayList(result.value)
        }
    }

    suspend fun getRadioFavorites(): ArrayList<Radio> = withContext(Dispatchers.IO) {
        when (
            val result = localRepo.getFavoriteRadios()
        ) {
            is GenericViewResult.Error -> ArrayList()
            is GenericViewResult.Ok -> ArrayList(result.value)
        }
    }

    /**
     * Filters and sorts while holding the recents lock and returns a new list, so later changes to
     * recents do not affect the result.
     */
    fun getRadios(): List<Radio> {
        return synchronized(recents) {
            recents
                .filterIsInstance<Radio>()
                .sortedWith(RadioSortOrderComparator())
        }
    }

    suspend fun getSongFavorites(): ArrayList<Song> = withContext(Dispatchers.IO) {
        when (
            val result = localRepo.getFavoriteSongs()
        ) {
            is GenericViewResult.Error -> ArrayList()
            is GenericViewResult.Ok -> ArrayList(result.value)
        }
    }

    /**
     * Radios are checked in settings first and, only when not found there, by a custom-radio check
     * that blocks the calling thread until runBlocking returns. Types 1, 2 and 5 use settings
     * alone; any other type is false.
     */
    fun isFavorite(id: Long, type: Int): Boolean = when (type) {
        0 -> {
            if (mainRepo.settings.isFavorite(id, type)) {
                true
            } else {
                val checkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                val found = Ref.BooleanRef()
                // the flag is read once the check has set it
                runBlocking {
                    mainRepo.apiService.IsCustomRadioCoroutine(checkScope, found, id)
                }
                // Reads false unless IsCustomRadioCoroutine set the flag before runBlocking
                // returned.
                found.element
            }
        }
        1, 2, 5 -> mainRepo.settings.isFavorite(id, type)
        else -> false
    }

    internal fun saveFavorites(favorites: List<UserSelectedEntity>) = scope.launch {
        AddFavoritesListJob(this@UserSelectedEntityManager, favorites).invoke()
    }

    /**
     * A failed lookup, a null BurstProvider instance or an unhandled type leaves entity null, and
     * nothing is added.
     */
    fun addFavoriteById(id: Long, type: Int, broadcast: Boolean) = scope.launch {
        var entity: UserSelectedEntity? = null
        if (type == 0) {
            entity = mainRepo.requestRadio(id)
        } else if (type == 1) {
            val result = mainRepo.requestPodcastDetails(id)
            entity = when (result) {
                is SimpleApiResult.Error -> null
                is SimpleApiResult.Exception -> null
                is SimpleApiResult.Ok -> result.value
            }
        } else if (type == 2) {
            entity = mainRepo.requestSongById(id)
        } else if (type == 5) {
            val burstProvider = BurstProvider.instance
            // Playlist ids are narrowed to Int for the provider lookup.
            entity = burstProvider?.getPlaylistInfoById(id.toInt())
        }
        if (entity != null) {
            addFavorite(entity, broadcast)
        }
    }

    /**
     * Each branch checks both the type code and the runtime class; when they disagree nothing is
     * counted and no toast text is set, but the entity is still sent to mainRepo.addFavorite.
     */
    fun addFavorite(userSelectedEntity: UserSelectedEntity, broadcast: Boolean) = scope.launch {
        var toastMsg: String? = null
        when (userSelectedEntity.type) {
            0 -> {
                if (userSelectedEntity is Radio) {
                    // The new count becomes the entity's position: with radioCount at 3 the radio
                    // is stored at position 4.
                    radioCount = radioCount?.plus(1)
                    userSelectedEntity.position = radioCount
                    toastMsg = application.getString(
                        R.string.TRANS_RADIO_ADDED_FAVORITES,
                        userSelectedEntity.title
                    )
                }
            }
            1 -> {
                if (userSelectedEntity is Podcast) {
                    podcastCount = podcastCount?.plus(1)
                    userSelectedEntity.position = podcastCount
                    toastMsg = application.getString(
                        R.string.TRANS_PODCAST_ADDED_FAVORITES,
                        userSelectedEntity.title
                    )
                }
            }
            2 -> {
                if (userSelectedEntity is Song) {
                    songCount = songCount?.plus(1)
                    userSelectedEntity.position = songCount
                    toastMsg = application.getString(
                        R.string.TRANS_SONG_ADDED_FAVORITES,
                        userSelectedEntity.title
                    )
                }
            }
            5 -> {
                if (userSelectedEntity is MyBurstPlaylist) {
                    playlistCount = playlistCount?.plus(1)
                    userSelectedEntity.position = playlistCount
                    toastMsg = application.getString(
                        R.string.TRANS_PODCAST_ADDED_FAVORITES,
                        userSelectedEntity.title
                    )
                }
            }
        }
        // The remote add comes first; if it reports false the counter is stepped back so the next
        // add reuses that position, and the local repository is not written.
        if (!mainRepo.addFavorite(userSelectedEntity)) {
            when (userSelectedEntity.type) {
                0 -> if (userSelectedEntity is Radio) radioCount = radioCount?.minus(1)
                1 -> if (userSelectedEntity is Podcast) podcastCount = podcastCount?.minus(1)
                2 -> if (userSelectedEntity is Song) songCount = songCount?.minus(1)
                5 -> if (userSelectedEntity is MyBurstPlaylist) playlistCount = playlistCount?.minus(1)
            }
            return@launch
        }
        // The local copy is written only after the remote add succeeded.
        withContext(Dispatchers.IO) { localRepo.addFavorite(userSelectedEntity) }
        // The intent is built in every case but sent only when broadcast is true.
        val intent = mBroadcastSenderManager.createFavoriteChangedIntent()
        if (broadcast) {
            mBroadcastSenderManager.sendBroadcast(intent)
        }
        if (toastMsg != null) {
            // The toast is skipped only in television UI mode; if the service is missing, the
            // toast is still shown. It is posted to the main looper because toasts must be shown
            // from the main thread.
            val uiModeManager = application.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            if (uiModeManager == null || uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
                Handler(Looper.getMainLooper()).post(ToastRunnable(application, toastMsg, 0))
            }
        }
        val comManager = CommunicationManager.instance
        // The remote side is told only for broadcasting adds; the payload is "id:type", so radio
        // 42 sends "42:0".
        if (comManager != null && comManager.isConnected() && broadcast) {
            val msg = userSelectedEntity.id.toString() + ":" + userSelectedEntity.type
            val cmInst = CommunicationManager.instance
            cmInst?.sendMessage("/transport_controls/favorite", msg.toByteArray())
        }
        MyTunerApp.logEvent("ADDED_FAVORITE", null)
    }

    /**
     * An Error result adds nothing, an Exception falls back to the locally stored podcast, and Ok
     * uses the server's details.
     */
    fun addPodcastFavorite(id: Long) = scope.launch {
        var podcast: UserSelectedEntity? = null
        val result = mainRepo.requestPodcastDetails(id)
        when(result) {
            is SimpleApiResult.Error -> {
            }
            is SimpleApiResult.Exception -> {
                podcast = podcastRepo.getPodcastById(id)
            }
            is SimpleApiResult.Ok -> {
                podcast = result.value
            }
        }
        if (podcast != null) {
            addFavorite(podcast, true)
        }
    }

    fun addRecent(recent: UserSelectedEntity) = scope.launch {
        // for podcast, song and burst, we insert the actual objects (and not just the favorite objects) in the DB
        when (recent.type) {
            // Uses the passed object when it is already a Podcast, otherwise loads the stored
            // podcast by id; a failed load skips the insert.
            1 -> {
                (recent as? Podcast ?: podcastRepo.getPodcastById(recent.id))?.let { podcast ->
                    podcastRepo.addLocalPodcast(podcast)
                }
            }
            // The song is always fetched again by id rather than taken from the passed entity.
            2 -> {
                mainRepo.requestSongById(recent.id)?.let { song ->
                    withContext(Dispatchers.IO) {
                        AddSongTask(song).run()
                    }
                }
            }
            // Only a real MyBurstPlaylist instance is stored; any other entity with type 5 is
            // skipped here.
            5 -> {
                (recent as? MyBurstPlaylist)?.let { playlist: MyBurstPlaylist ->
                    withContext(Dispatchers.IO) {
                        AddPlaylistCoroutine(playlist)()
                    }
                }
            }
        }

        withContext(Dispatchers.IO) {
            // The recent is persisted before the in-memory list changes.
            AddRecentCoroutine(recent)()
        }
        val MAX_RECENT_SIZE = 50
        synchronized(recents) {
            // At 50 entries the last, oldest item is dropped and removed from storage in its own
            // coroutine. Adding a new item then brings the list back to 50; re-promoting an
            // existing one leaves 49.
            if (recents.size >= MAX_RECENT_SIZE) {
                val toRemove = recents.last()
                recents.remove(toRemove)
                scope.launch {
                    removeRecentCoroutine(toRemove)
                }
            }
            val list = Collections.synchronizedList(recents).withIndex()
            // An existing recent matches only when both id and title are equal.
            val idx = list.indexOfFirst { item ->
                (item.value.id == recent.id && item.value.title == recent.title)
            }
            if (idx == -1) {
                // remoteId holds epoch seconds; a call at 1700000000123 ms stores 1700000000.
                recent.remoteId = System.currentTimeMillis() / 1000L
                recents.add(0, recent)
            } else {
                // A repeat play moves the existing object to the front with a new timestamp rather
                // than adding a duplicate.
                val existing = recents.removeAt(idx)
                existing.remoteId = System.currentTimeMillis() / 1000L
                recents.add(0, existing)
            }
        }
        // The broadcast goes out after the lock is released.
        val intent = Intent("recents-changed")
        mBroadcastSenderManager.sendBroadcast(intent)
    }

    /**
     * The map is keyed by type code; the first element under key 5 carries the server timestamp as
     * a Long. That key is removed before use, so it is never read as favorites.
     */
    fun loadRemoteFavorites() = scope.launch {
        val map = mainRepo.requestFavorites()
        var lastSync: Long? = null
        val obj = map[5]?.get(0)
        if (obj is Long) lastSync = obj
        map.remove(5)
        // Nothing happens without a timestamp or when it is older than lastSyncTime; an equal
        // timestamp reloads again.
        lastSync?.let { sync ->
            if (sync >= lastSyncTime) {
                lastSyncTime = sync
                preferencesHelper.setFavoritesTimestamp(sync)
                if (map.isNotEmpty()) {
                    // Local favorites are cleared before the per-type jobs start, and the counters
                    // are reset to -1 even for types absent from the response.
                    removeAllLocalFavorites {
                        val radios = map[0]
                        radioCount = -1
                        if (radios?.isNotEmpty() == true) {
                            // Only the first element is type-checked before the whole list is
                            // cast.
                            if (radios[0] is APIResponse.FavoriteElement) {
                                scope.launch(
                        block = {
                            AddRemoteRadioFavoritesJob(radios as List<APIResponse.FavoriteElement>, this@UserSelectedEntityManager)()
                        }
                    )
                            }
                        }
                        val podcasts = map[1]
                        podcastCount = -1
                        if (podcasts?.isNotEmpty() == true) {
                            if (podcasts[0] is APIResponse.FavoriteElement) {
                                scope.launch {
                                    AddRemotePodcastFavoritesJob(
                                        podcasts as List<APIResponse.FavoriteElement>,
                                        this@UserSelectedEntityManager
                                    )()
                                }
                            }
                        }
                        val songs = map[2]
                        songCount = -1
                        if (songs?.isNotEmpty() == true) {
                            if (songs[0] is APIResponse.FavoriteElement) {
                                scope.launch {
                                    AddRemoteSongFavoritesJob(
                                        songs as List<APIResponse.FavoriteElement>,
                                        this@UserSelectedEntityManager
                                    )()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun syncOnLogin() = scope.launch { syncOnLoginCoroutine() }

    fun onUserLogout() = scope.launch { removeAllFavoritesOnLogout() }

    /**
     * onComplete runs on the scope's thread after the local wipe finishes, not on the main thread.
     */
    fun removeAllLocalFavorites(onComplete: () -> Unit) = scope.launch() {
        withContext(Dispatchers.IO) {
            RemoveAllLocalFavoritesContinuation()()
        }
        onComplete()
    }

    /**
     * Only types 0, 1 and 2 are resolved; any other type leaves entity null and nothing is
     * removed.
     */
    fun removeFavorite(id: Long, type: Int) = scope.launch {
        var entity: UserSelectedEntity? = null
        when (type) {
            0 -> entity = mainRepo.requestRadio(id)
            1 -> {
                val result = mainRepo.requestPodcastDetails(id)
                entity = when(result) {
                    is SimpleApiResult.Error -> null
                    is SimpleApiResult.Exception -> null
                    is SimpleApiResult.Ok -> result.value
                }
            }
            2 -> entity = mainRepo.requestSongById(id)
        }
        if (entity != null) {
            Log.e("HICAR", "removing $entity")
            updateFavorite(entity)

        }
    }

    /**
     * Looks the podcast up only in the local repository; an unknown id ends the job silently.
     */
    fun removePodcastFavorite(id: Long) = scope.launch {
        val podcast = podcastRepo.getPodcastById(id) ?: return@launch
        updateFavorite(podcast)
    }

    /**
     * Three coroutines are launched independently: one removes favorites plus removed remotely and
     * then re-adds favorites remotely, one rebuilds the list to save, and one clears the local
     * favorites of this type before saving. The callbacks are the only ordering between these
     * steps.
     */
    fun reorderFavorites(favorites: List<UserSelectedEntity>, type: Int, onDone: (() -> Unit)?,
                         removed: List<UserSelectedEntity> = emptyList()) = scope.launch {
        val onOrderUpdated: () -> Unit = {
            scope.launch {
                AddLocalFavoritesCoroutine(this@UserSelectedEntityManager, favorites).addAllLocalFavoritesToRemote()
            }
        }
        scope.launch {
            removeRemoteFavorites(favorites + removed, this@UserSelectedEntityManager, onOrderUpdated)
        }
        // For playlists each entry is swapped for the provider's own instance with the same id;
        // entries without a match are dropped, as are all entries when the provider or its list is
        // null.
        val entities: List<UserSelectedEntity> = if (type == 5) {
            val list = ArrayList<UserSelectedEntity>()
            favorites.forEach { entity ->
                val instance = BurstProvider.instance
                val playlists = instance?.burstPlaylists
                val match = if (playlists != null && instance != null) {
                    (entity as? MyBurstPlaylist)?.let { playlist ->
                        playlists.find { item -> item.id == playlist.id }
                    }
                } else null
                if (match != null) list.add(match)
            }
            list
        } else {
            favorites
        }
        // Saving happens only after the local favorites of this type were removed, and onDone runs
        // after saveFavorites has been launched, not after it finishes.
        val onReordered: () -> Unit = {
            saveFavorites(entities)
            onDone?.invoke()
        }
        scope.launch {
            removeAllFavoritesCoroutine(
                this@UserSelectedEntityManager,
                type,
                onReordered
            )
        }
    }

    /**
     * The casts assume Radio arguments; getRadios passes only the results of
     * filterIsInstance<Radio>.
     */
    private class RadioSortOrderComparator : Comparator<Any> {
        override fun compare(o: Any, o2: Any): Int {
            return compareValues((o as Radio).sortOrder, (o2 as Radio).sortOrder)
        }
    }

    companion object {
        /**
         * Volatile so a manager assigned in init on one thread is visible to readers on others;
         * only this class can set it.
         */
        @Volatile
        @get:JvmName("getInstanceValue")
        var instance: UserSelectedEntityManager? = null
            private set

        /**
         * A static accessor for Java callers that returns the same value as the instance property.
         */
        @JvmStatic fun getInstance(): UserSelectedEntityManager? = instance
    }
}
