/*
 * Bridges a Xiaomi wearable and the phone's media player in both directions. Raw messages from the
 * watch arrive through the ChunkedMessageBuilder's playback controller, are parsed into
 * PlayerCommand values, and are handed to coroutines on lifecycleScope. handleWearCommand answers
 * list requests from the repositories and drives the MediaController held by
 * MediaBrowserConnection. In the other direction, DataListener turns metadata and playback-state
 * changes into now-playing messages, which are sent only while isSessionStarted is true. onCreate
 * must run before any command is handled, because the scope and the browser connection are
 * lateinit and are created there.
 */
package com.garlano.mytunerlib.wear.xiaomi

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.services.PlayerMediaService
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.coroutines.AppBroadcaster
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import app.player.connection.MediaBrowserConnection
import media.session.MediaBundleFactory
import media.session.MediaMetadataMapper
import observers.MediaContentObserver
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import app.repository.RadiosRepository
import app.network.result.SimpleApiResult
import timber.log.Timber
import app.playback.model.ChunkedMessageBuilder
import app.playback.model.PlayableItem
import app.playback.model.PlayerCommand
import app.wear.FavoriteChangeReceiver
import app.wear.VolumeRegistrationAction
import app.wear.XiaomiWearClient
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * [Service] that manages communication with the Wear device, sending it the required
 * data and receiving user actions (button presses, etc) to be translated in commands
 */
class XiaomiLiteWearService : Service() {

    /**
     * Created in onCreate and cancelled in onDestroy. The SupervisorJob keeps one failing command
     * coroutine from cancelling the others, and Dispatchers.Default keeps repository calls off the
     * main thread.
     */
    internal lateinit var lifecycleScope: CoroutineScope

    /**
     * Holds only the incoming-message subscription. onStartCommand clears it so the bag can be
     * reused, while onDestroy disposes it for good.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * One builder instance both receives watch messages and sends every reply. Making it lazy
     * defers creating XiaomiWearClient until first use.
     */
    private val messageBuilder = lazy { ChunkedMessageBuilder(XiaomiWearClient(this)) }

    /**
     * Lazy because mainRepository is only set by the injection in init, so the mapper must not be
     * built earlier.
     */
    private val metadataMapper = lazy { MediaMetadataMapper(mainRepository) }

    /**
     * The bundle factory reuses the same mapper through mMapCommon to turn a Playable into the
     * bundle sent with COMMAND_PLAY_NEW_ITEM.
     */
    private val bundleFactory = lazy { MediaBundleFactory().apply { mMapCommon = metadataMapper.value } }

    /**
     * Gates sendNowPlayingState. Start and Play set it and Stop clears it, so no now-playing
     * message goes out until the watch opens a session.
     */
    private var isSessionStarted = false

    /**
     * Its controller stays null until the connection completes. Until then, handleWearCommand
     * ignores every command except Connect.
     */
    private lateinit var mediaBrowserConnection: MediaBrowserConnection

    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private var favoriteChangeReceiver: FavoriteChangeReceiver? = null

    private var volumeObserver: MediaContentObserver? = null

    /**
     * Songs from the last GetSongs reply, keyed by id, so that playing a SongItem can skip a
     * network request. The map is concurrent because command coroutines run in parallel on
     * Dispatchers.Default. Entries are only overwritten, never removed, until onDestroy clears the
     * map.
     */
    private val songCache: MutableMap<Long, Song> = ConcurrentHashMap()

    @Inject
    lateinit var mainRepository: MainRepository

    @Inject
    lateinit var radiosRepository: RadiosRepository

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var broadcastSenderManager: AppBroadcaster

    /**
     * Injection happens in the constructor, before onCreate, so it goes through the app's graph
     * rather than this service's context.
     */
    init {
        MyTunerApp.getInstance().androidInjector().inject(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The scope must exist before subscribeWearMessages, because each received command is
        // launched in it.
        lifecycleScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        subscribeWearMessages()
        mediaBrowserConnection = MediaBrowserConnection(this, PlayerMediaService::class.java).apply {
            // The listener is added before connect() so the first metadata and state callbacks are
            // not missed. The weak reference avoids the connection pinning the service.
            addListener(DataListener(WeakReference(this@XiaomiLiteWearService)))
        }
        isSessionStarted = false
        val receiver = FavoriteChangeReceiver(this)
        favoriteChangeReceiver = receiver
        broadcastSenderManager.registerReceiver(receiver, "favorite-changed")
        volumeObserver = MediaContentObserver(this, Handler(Looper.getMainLooper()), VolumeRegistrationAction(this))
        // Passing true also watches descendant URIs of Settings.System, so per-stream volume
        // settings changes reach the observer.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, requireNotNull(volumeObserver))
        // Connect
        mediaBrowserConnection.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled first so no queued command keeps using repositories or the controller during
        // teardown.
        lifecycleScope.cancel(CancellationException("Service onDestroy() was called"))
        songCache.clear()
        JsonObject().apply {
            // Tells the watch that the phone side is going away, using the JSON
            // {"cmd":"phonexit"}.
            addProperty("cmd", "phonexit")
        }.toString().let {
            messageBuilder.value.playbackController.send(it)
        }
        // requireNotNull relies on onCreate having registered both the receiver and the observer.
        broadcastSenderManager.unregisterReceiver(requireNotNull(favoriteChangeReceiver))
        favoriteChangeReceiver = null
        contentResolver.unregisterContentObserver(requireNotNull(volumeObserver))
        volumeObserver = null
        disposeBag.dispose()
        mediaBrowserConnection.disconnect()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only an intent carrying ARG_RESUBSCRIBE=true restarts the subscription. Clearing first
        // prevents two live subscriptions from handling every command twice.
        if (intent?.getBooleanExtra(ARG_RESUBSCRIBE, false) == true) {
            disposeBag.clear()
            subscribeWearMessages()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = TODO("Bind not supported")

    private fun subscribeWearMessages() {
        // Parsing happens inside the stream, so a message that makes PlayerCommand.fromJson throw
        // errors the subscription. retryWhen then resubscribes after 60 seconds, meaning one bad
        // message pauses reception for a minute.
        messageBuilder.value.playbackController.observeMessages()
            .map { PlayerCommand.fromJson(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Keep listening: resubscribe a minute after a failure
            .retryWhen { errors -> errors.delay(60L, TimeUnit.SECONDS) }
            .subscribeBy(
                onError = {
                    Timber.e(it, "Unable to receive xiaomi wear messages")
                },
                onNext = { command ->
                    lifecycleScope.launch { subscribeWearMessagesCoroutine(this@XiaomiLiteWearService, command) }
                }
            )
            .addTo(disposeBag)
    }

    /**
     * Dispatches one parsed command. List replies are capped at maxItems, with a hasMore flag when
     * more exist. Every send runs on the io scheduler, and send errors are logged and swallowed so
     * the coroutine never fails from them.
     */
    internal suspend fun handleWearCommand(command: PlayerCommand) {
        val maxItems = 30
        Timber.d(":::: Xiaomi wear command => $command")
        // Connect is handled before the controller check, so the watch gets a reply even while the
        // media browser is still connecting.
        if (command == PlayerCommand.Connect) { // This command does not need a media controller
            messageBuilder.value.sendConnected()
                .subscribeOn(Schedulers.io())
                .doOnError { Timber.e(it) }
                .onErrorComplete()
                .subscribe()
            return
        }
        // Everything past this point is dropped while disconnected, including list requests that
        // do not use the controller.
        val controller = mediaBrowserConnection.controller ?: run {
            Timber.d("MediaController is null, ignoring WearCommand")
            return
        }
        when (command) {
            PlayerCommand.Unknown -> {
                Timber.w("Unrecognized command")
            }
            PlayerCommand.Connect -> {
                // Already handled above
            }
            PlayerCommand.GetFavorites -> {
                // Returns silently when no entity manager exists, so the watch receives no
                // favorites reply at all.
                val entityManager = UserSelectedEntityManager.instance ?: return
                val favoriteRadios = entityManager.getRadioFavorites()
                val favoritePodcasts = entityManager.getPodcastFavorites()
                val favoriteSongs = entityManager.getSongFavorites()
                // At most 20 radios, 20 podcasts and 10 songs, which is 50 items in total. For
                // example, 25 radios, 3 podcasts and no songs send 23 items with hasMore true,
                // because the radio list exceeded 20.
                val favorites = favoriteRadios.take(20) + favoritePodcasts.take(20) + favoriteSongs.take(10)
                val hasMore = favoriteRadios.size > 20 || favoritePodcasts.size > 20 || favoriteSongs.size > 10
                messageBuilder.value.sendFavorites(favorites, hasMore)
                    .subscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
                    .subscribe()
            }
            PlayerCommand.GetRadios -> {
                // Requests maxItems + 1 = 31 so that hasMore can be detected. With 31 results, 30
                // are sent and hasMore is true; with 30, hasMore is false. A non-Ok result becomes
                // an empty list rather than an error reply.
                val result = radiosRepository.getRadiosForCountry(preferencesHelper.getCurrentCountryId(), maxItems + 1)
                val radios = when (result) {
                    is SimpleApiResult.Ok -> result.value
                    else -> emptyList()
                }
                messageBuilder.value.sendRadios(radios.take(maxItems), radios.size > maxItems)
                    .subscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
                    .subscribe()
            }
            PlayerCommand.GetPodcasts -> {
                // The full top list is fetched and then trimmed to 30, with hasMore true when it
                // held more than 30.
                val podcasts = when (val result = mainRepository.requestPodcastTop(null)) {
                    is SimpleApiResult.Ok -> result.value
                    else -> emptyList()
                }
                messageBuilder.value.sendPodcasts(podcasts.take(maxItems), podcasts.size > maxItems)
                    .subscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
                    .subscribe()
            }
            is PlayerCommand.GetEpisodes -> {
                // Two requests are chained, podcast details and then its episodes. A failure at
                // either step sends an empty list.
                val episodes = when (val podcastResult = mainRepository.requestPodcastDetails(command.podcastId)) {
                    !is SimpleApiResult.Ok -> emptyList()
                    else -> when (val episodesResult = mainRepository.requestPodcastEpisodes(podcastResult.value)) {
                        is SimpleApiResult.Ok -> episodesResult.value
                        else -> emptyList()
                    }
                }
                messageBuilder.value.sendEpisodes(episodes.take(maxItems), episodes.size > maxItems)
                    .subscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
                    .subscribe()
            }
            PlayerCommand.GetSongs -> {
                val songs = when (val result = mainRepository.requestMostPlayedTop()) {
                    is SimpleApiResult.Ok -> result.value
                    else -> emptyList()
                }
                val items = songs.take(maxItems)
                // Remember the sent songs so that they can be played without a new request
                for (song in items) {
                    // Only the 30 songs actually sent are cached, so a Play for one of them
                    // resolves without a request.
                    songCache[song.id] = song
                }
                messageBuilder.value.sendSongs(items, songs.size > maxItems)
                    .subscribeOn(Schedulers.io())
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()
                    .subscribe()
            }
            PlayerCommand.Start -> {
                // Opens the session and immediately pushes the current state, so the watch does
                // not wait for the next player callback.
                isSessionStarted = true
                sendNowPlayingState()
            }
            is PlayerCommand.Play -> {
                // Resolves the item to a Playable by its kind. A podcast item plays its most
                // recent episode, and a song item tries the cache before the repository. A null
                // result ignores the command.
                val playerManager = PlayerManager.instance ?: return
                val playable: Playable? = when (val item = command.item) {
                    is PlayableItem.RadioItem -> mainRepository.requestRadio(item.id)
                    is PlayableItem.PodcastItem -> mainRepository.requestPodcastMostRecentEpisode(item.id)
                    is PlayableItem.EpisodeItem -> mainRepository.requestPodcastEpisode(item.podcastId, item.episodeId)
                    is PlayableItem.SongItem -> songCache[item.id] ?: mainRepository.requestSongById(item.id)
                }
                playable ?: return
                // postValue updates PlayerManager's current item asynchronously on the main
                // thread. The player itself is started through the custom session command with the
                // bundled playable.
                playerManager.currentItem.postValue(playable)
                controller.sendCommand("COMMAND_PLAY_NEW_ITEM", bundleFactory.value.toBundle(playable, false), null)
                // Set after the command is sent, so state callbacks caused by the new playback are
                // reported to the watch.
                isSessionStarted = true
            }
            PlayerCommand.Previous -> {
                controller.transportControls.skipToPrevious()
            }
            PlayerCommand.Next -> {
                controller.transportControls.skipToNext()
            }
            PlayerCommand.Stop -> {
                // Only closes the session for updates. No transport control is called, so playback
                // itself continues.
                isSessionStarted = false
            }
            is PlayerCommand.SetFavorite -> {
                // An episode item resolves to its podcast, which matches how sendNowPlayingState
                // reports episodes under the podcast id and type. Unresolvable items are ignored.
                val entity: UserSelectedEntity? = when (val item = command.item) {
                    is PlayableItem.RadioItem -> mainRepository.requestRadio(item.id)
                    is PlayableItem.PodcastItem ->
                        (mainRepository.requestPodcastDetails(item.id) as? SimpleApiResult.Ok<Podcast>)?.value
                    is PlayableItem.EpisodeItem ->
                        (mainRepository.requestPodcastDetails(item.podcastId) as? SimpleApiResult.Ok<Podcast>)?.value
                    is PlayableItem.SongItem -> mainRepository.requestSongById(item.id)
                }
                entity ?: return
                if (command.isFavorite) {
                    UserSelectedEntityManager.instance?.addFavorite(entity, true)
                } else {
                    // Removal needs only the id and type of the resolved entity.
                    UserSelectedEntityManager.instance?.removeFavorite(entity.id, entity.type)
                }
            }
            is PlayerCommand.SetPlaying -> {
                val transportControls = controller.transportControls
                if (command.play) {
                    transportControls.play()
                } else {
                    transportControls.pause()
                }
                // Sends state right after play or pause. The resulting playback-state callback
                // will send it again once the player changes.
                sendNowPlayingState()
            }
            is PlayerCommand.SetVolume -> {
                try {
                    // Integer math truncates the result. For example, 50% of a maxVolume of 15
                    // gives 750 / 100 = 7.
                    val streamVolume = (command.volumePercent * controller.playbackInfo.maxVolume) / 100
                    controller.setVolumeTo(streamVolume, AudioManager.FLAG_SHOW_UI)
                } catch (e: SecurityException) {
                    // setVolumeTo can throw SecurityException, which is caught and logged so the
                    // command fails quietly.
                    Timber.w("Ignoring set volume (Do Not Disturb is enabled?)")
                }
            }
        }
    }

    /**
     * Builds and sends the now-playing message. It returns without sending when no session is
     * open, the controller is missing, or there is no current item.
     */
    internal suspend fun sendNowPlayingState() {
        if (!isSessionStarted) {
            return
        }
        val controller = mediaBrowserConnection.controller ?: return
        val currentPlayable = PlayerManager
            .instance
            ?.currentItem
            ?.value ?: return
        val playableId: Long
        val playableType: Int
        val playableSubtitle: String
        if (currentPlayable is PodcastEpisode) {
            // A missing podcastId becomes 0. The subtitle is the podcast title from a details
            // request, or empty when that request fails.
            playableId = currentPlayable.podcastId ?: 0
            // Episodes are reported with the podcast type
            playableType = 1
            playableSubtitle = currentPlayable.podcastId?.let {
                (mainRepository.requestPodcastDetails(it) as? SimpleApiResult.Ok<Podcast>)?.value?.title
            } ?: ""
        } else if (currentPlayable is Song) {
            playableId = currentPlayable.id
            playableType = currentPlayable.type
            playableSubtitle = currentPlayable.subtitle ?: ""
        } else {
            // Covers any other Playable, such as a radio, using its own id and type.
            playableId = currentPlayable.id
            playableType = currentPlayable.type
            // Use the song currently on air, if it belongs to this playable
            playableSubtitle = PlayerManager.instance?.currentSong?.let { song ->
                if (song.position?.toLong() == currentPlayable.id) {
                    // Produces "artist — title", or the title alone when the artist is blank; the
                    // on-air song is used only when the radio id in its position matches the current playable.
                    if (!song.subtitle.isNullOrBlank() && !song.title.isBlank()) {
                        "${song.subtitle} \u2014 ${song.title}"
                    } else if (!song.title.isBlank()) {
                        song.title
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            } ?: ""
        }
        // Connecting and buffering count as playing, so the watch shows a playing state while a
        // stream is still starting.
        val playbackState = PlayerManager.instance?.playbackState
        val isPlaying = when (playbackState?.state) {
            PlaybackStateCompat.STATE_CONNECTING,
            PlaybackStateCompat.STATE_BUFFERING,
            PlaybackStateCompat.STATE_PLAYING -> true
            else -> false
        }
        // Only STATE_ERROR sets the flag. A missing playback state is treated as neither playing
        // nor error.
        val isError = playbackState?.state == PlaybackStateCompat.STATE_ERROR
        // The lookup uses the substituted id and type, so an episode is checked against its
        // podcast's favorite state, and the message below carries the same id and type.
        val isFavorite = UserSelectedEntityManager.instance!!.isFavorite(playableId, playableType)
        val playbackInfo = controller.playbackInfo
        // Multiplying before dividing keeps precision. For example, current 7 and max 15 give 700
        // / 15 = 46, and the result is then capped at 100.
        var volumePercent = 100 * playbackInfo.currentVolume
        volumePercent /= playbackInfo.maxVolume
        volumePercent = volumePercent.coerceAtMost(100)
        messageBuilder.value
            .sendNowPlaying(
                playableId,
                playableType,
                isPlaying,
                isFavorite,
                volumePercent,
                isError,
                currentPlayable.title,
                if (isPlaying || currentPlayable !is Radio) {
                    // A radio that is not playing sends an empty subtitle; other playables always
                    // send theirs.
                    playableSubtitle
                } else {
                    ""
                }
            )
            .subscribeOn(Schedulers.io())
            .doOnError { Timber.e(it) }
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Forwards controller callbacks to sendNowPlayingState on the service's scope, ignoring null
     * metadata or state. Once the scope is cancelled in onDestroy, these launches no longer run
     * their body.
     */
    private class DataListener(private val service: WeakReference<XiaomiLiteWearService>) : MediaBrowserConnection.ControllerListener {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata ?: return
            val service = service.get() ?: return

            service
                .lifecycleScope
                .launch { service.sendNowPlayingState() }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state ?: return
            val service = service.get() ?: return

            service
                .lifecycleScope
                .launch { service.sendNowPlayingState() }
        }
    }

    companion object {
        /**
         * Intent extra read by onStartCommand to force a fresh subscription to watch messages.
         */
        const val ARG_RESUBSCRIBE = "ARG_RESUBSCRIBE"
    }
}
