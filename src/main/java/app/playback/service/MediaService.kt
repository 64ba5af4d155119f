/*
 * Runs the app's background media playback as a media browser service. It owns a media session,
 * audio focus handling, a Cast session listener, an optional notification manager and a presenter
 * that drives the audio player. Player events arrive through play(). That method turns the event
 * code into a session playback state and pushes it, with metadata, to the session, the player
 * manager, a connected wearable channel and the notification, then refreshes the home-screen
 * widget. Session callbacks, custom commands, play-from-id/search and start intents flow the other
 * way, into the presenter and helper coroutines. onCreate must build the session and call
 * initPlayer before any callback can reach the presenter; onDestroy flushes statistics and
 * releases everything onCreate set up.
 */
package app.playback.service

import n4.MediaServicePresenter

import android.app.PendingIntent
import android.app.Service
import android.app.UiModeManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.widget.MyTunerWidgetProvider
import com.norvinia.library.models.PlaybackState
import com.norvinia.library.utils.PlaybackStateListener
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import dagger.android.support.DaggerApplication
import app.norvinia.BurstProvider
import com.garlano.mytunerlib.player.service.reachability.ReachabilityVerifierImpl
import devicelock.DeviceLockImpl
import com.garlano.mytunerlib.utility.Utils
import equalizer.EqualizerPresetObserver
import app.coroutines.AppBroadcaster
import app.coroutines.CommunicationManager
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.coroutines.PlayerManager
import app.coroutines.sendAllStatistics
import app.coroutines.UserSelectedEntityManager
import media.session.MapCommonHolder
import media.session.MediaBundleFactory
import media.session.MediaMetadataMapper
import app.schedule.NotificationPlayableMetadata
import app.schedule.NowPlaying
import automedia.MediaItemBuilder
import automedia.MediaItemsLoader
import playback.notification.MediaNotificationBuilder
import playback.notification.NotificationManager2
import app.player.AudioPlayer
import com.garlano.mytunerlib.player.service.streams.parser.MyTunerPlaylistParser
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import playqueue.PlayQueue
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import app.repository.RequestPodcastEpisodeCoroutine
import app.network.result.SimpleApiResult
import android.database.ContentObserver
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the media browser for connected clients, as the listener the playback library queries
 * for position, and as the PlaybackController that receives player events through play().
 */
open class MediaService : MediaBrowserServiceCompat(),
    PlaybackStateListener,
    PlaybackController {

    companion object {
        /**
         * Used both as the media session tag and as the log tag.
         */
        val TAG: String = MediaService::class.java.simpleName
    }

    /**
     * onCreate gives this holder the same metadata mapper that play() uses through
     * mMapServiceToActivity.
     */
    val mPlaybackHolder: MediaBundleFactory = MediaBundleFactory()

    /**
     * The lateinit fields below must be assigned before onCreate runs, because onCreate reads them
     * directly; reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPreferences: PreferencesHelper

    lateinit var mMainRepo: MainRepository

    lateinit var mLocalRepo: LocalDataAccess

    lateinit var mRadiosRepo: RadiosRepository

    lateinit var mPodcastsRepo: PodcastsRepository

    lateinit var mBroadcastSenderManager: AppBroadcaster

    lateinit var mEqualizerPreferencesListener: EqualizerPresetObserver

    /**
     * onCreate assigns its mapper, and play() reads that mapper to build session metadata, so
     * play() depends on onCreate having run.
     */
    lateinit var mMapServiceToActivity: MapCommonHolder

    /**
     * Passed to the PlayerManager constructor only when no PlayerManager instance exists yet.
     */
    lateinit var mStatisticsManager: PendingStatistics

    lateinit var mLocationManager: LocationManager

    /**
     * Created and registered in onCreate for the wear and transport actions, and unregistered in
     * onDestroy.
     */
    internal lateinit var broadcastReceiver: CommandReceiver

    /**
     * Builds the browse tree that onLoadChildren serves to media browser clients.
     */
    lateinit var mMediaNavigator: MediaItemBuilder

    /**
     * One shared bundle: it is set as the session extras and attached to every playback state
     * built in play() and onCustomAction, so keys added here reach both.
     */
    var mExtras: Bundle = Bundle()

    lateinit var mAudioManager: AudioManager

    /**
     * The same instance is passed when requesting and when abandoning focus below API 26, so the
     * two calls refer to one listener.
     */
    lateinit var mAudioChangeListener: AudioFocusListener

    /**
     * Registered on the system settings URI in onCreate and unregistered in onDestroy.
     */
    lateinit var mVolumeChangeListener: ContentObserver

    /**
     * Assigned only when the shared Cast context yields a session manager; onDestroy checks
     * isInitialized before removing the listener.
     */
    lateinit var mCastSessionManager: SessionManager

    private val mCastSessionListener = CastSessionListener()

    /**
     * Stays null on TV devices, or when the session token was null in onCreate; every use is
     * null-safe.
     */
    var mNotificationHelper: NotificationManager2? = null

    /**
     * Kept so that abandonAudioFocus on API 26+ can pass the same request object that
     * requestAudioFocus created.
     */
    var mAudioFocusRequest: AudioFocusRequest? = null

    /**
     * Null until initPlayer runs; callbacks that need the player do nothing while it is null.
     */
    var mPresenter: MediaServicePresenter? = null

    /**
     * Only read in play() on TV devices; while null, no session activity is set.
     */
    var mActivityClass: Class<*>? = null

    /**
     * Written by mArtworkTarget and read by updateWidget, which compresses it to PNG for the
     * widget.
     */
    var mArtwork: Bitmap? = null

    /**
     * Kept in a field because Picasso holds targets weakly; a target held only in a local could be
     * collected before the load finishes.
     */
    val mArtworkTarget = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            // A failed load clears the old bitmap, so the widget does not keep showing the artwork
            // of a previous item.
            mArtwork = null
            updateWidget(true)
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // Stores an immutable ARGB_8888 copy, and skips the copy when the same bitmap instance
            // arrives again.
            if (bitmap != null && bitmap != mArtwork) mArtwork = bitmap.copy(Bitmap.Config.ARGB_8888, false)
            updateWidget(true)
        }
    }

    var mMediaSession: MediaSessionCompat? = null

    /**
     * On API 26+ the stored request is abandoned, and nothing happens if no request was ever made.
     * Older versions abandon by listener.
     */
    private fun abandonAudioFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                mAudioFocusRequest?.let { req -> mAudioManager.abandonAudioFocusRequest(req) }
            }
            else -> {
                @Suppress("DEPRECATION")
                mAudioManager.abandonAudioFocus(mAudioChangeListener)
            }
        }
    }

    /**
     * Flips the favorite state of the given entity, and does nothing while no
     * UserSelectedEntityManager instance exists.
     */
    fun toggleEntityFavorite(entity: UserSelectedEntity) {
        UserSelectedEntityManager.instance?.let { manager ->
            if (manager.isFavorite(entity.id, entity.type)) {
                manager.removeFavorite(entity.id, entity.type)
            } else {
                manager.addFavorite(entity, true)
            }
        }
    }

    /**
     * Reads the last played id on the calling thread, then resolves the station on IO (the
     * country's top station when none was played) and suspends until it is found or null.
     */
    suspend fun loadLastPlayable(): Radio? {
        val result = Ref.ObjectRef<Radio?>()
        // The preference is read on the caller's thread; only the repository lookup moves to IO.
        val lastPlayedId = mPreferences.getLastPlayedRadio()
        return CoroutineScope(Dispatchers.IO)
            .async { MainRepository.LastHeardStationLoader(lastPlayedId, result, mMainRepo).load() }
            .await()
    }

    /**
     * Does nothing when nothing is current. The skip runs in a new IO scope that is not tied to
     * the service lifetime, so it can finish after onDestroy.
     */
    internal fun skipToNext() {
        PlayerManager.instance
            ?.currentItem
            ?.value
            ?.let { playable ->
                CoroutineScope(Dispatchers.IO).launch { skipToNextAction(playable, this@MediaService) }
            }
    }

    /**
     * Mirrors skipToNext: nothing happens without a current item, and the work runs on IO in an
     * unscoped coroutine.
     */
    internal fun skipToPrevious() {
        PlayerManager.instance
            ?.currentItem
            ?.value
            ?.let { playable ->
                CoroutineScope(Dispatchers.IO).launch { skipToPreviousAction(playable, this@MediaService) }
            }
    }

    /**
     * Publishes one player event. The event code is mapped to a session state and its allowed
     * actions; session, player manager, wearable channel and notification are updated; then the
     * widget. For example, code 2 gives STATE_PLAYING at speed 1, and code 3 gives STATE_PAUSED at
     * speed 0.
     */
    override fun play(event: TimedCommand, playable: Playable?, duration: Long, nowPlaying: NowPlaying?) {
        // Only the paused code gives speed 0. Error, connecting and stopped states keep speed 1.
        val speed = if (event.code == 3) 0f else 1f
        val code = toMediaPlaybackCode(event.code)
        val actions = toMediaPlaybackActions(code)
        val playerPosition = event.position
        val now = SystemClock.elapsedRealtime()
        val extras = mExtras

        // do not update associated playback for null items
        if (playable != null) {
            val isPodcast = playable is PodcastEpisode
            val isFav = UserSelectedEntityManager.instance?.let { manager ->
                if (playable is PodcastEpisode) {
                    // Podcast episodes are favorited through their podcast, looked up by type 1. A
                    // missing podcastId is looked up as -1.
                    manager.isFavorite(playable.podcastId ?: -1, 1)
                } else {
                    manager.isFavorite(playable.id, playable.type)
                }
            }

            // The star icon follows the current favorite state. When no entity manager exists,
            // isFav is null and the unfilled star is shown.
            val favoriteAction = PlaybackStateCompat.CustomAction.Builder(
                    "COMMAND_TOGGLE_FAVORITE",
                    getString(R.string.TRANS_HOME_HEADER_FAVORITES),
                    if (isFav == true) R.drawable.mytuner_vec_star_filled else R.drawable.mytuner_vec_star
            ).build()

            val state = PlaybackStateCompat.Builder()
                    .setState(code, playerPosition, speed, now)
                    .setActions(actions)
                    .addCustomAction(favoriteAction)
                    .setExtras(extras)
                    .build()

            // The now-playing album cover takes precedence over the playable's own image; missing
            // texts become empty strings.
            val notificationMetadata = NotificationPlayableMetadata(
                    playable.title,
                    playable.subtitle.orEmpty(),
                    nowPlaying?.albumCoverUrl ?: playable.imageUrl.orEmpty()
            )

            val isTVDevice = Utils.isTv(applicationContext)
            // The TV flag is passed into the mapper, so metadata can differ between TV and other
            // devices.
            val metadata = mMapServiceToActivity.mapper.toMetadata(playable, duration, nowPlaying, isTVDevice)

            if (isTVDevice) {
                val resources = applicationContext?.resources

                // On TV, the session activity is pointed at the activity class with an action
                // picked by item type and the item id. This lets the TV UI reopen the player for
                // the current item.
                mActivityClass?.let { activityClass ->
                    val seekTvIntent = Intent(applicationContext, activityClass)

                    val action: Int = when {
                        playable is Radio -> R.string.tv_now_playing_radio_intent_action
                        isPodcast -> R.string.tv_now_playing_podcast_ep_intent_action
                        playable is Song -> R.string.tv_now_playing_song_intent_action
                        else -> -1
                    }
                    val intentAction = resources?.getString(action)
                    val itemId = playable.id

                    seekTvIntent.action = intentAction
                    seekTvIntent.putExtra(resources?.getString(R.string.tv_item_id_extra), itemId)
                    seekTvIntent.putExtra(resources?.getString(R.string.tv_start_player_activity_extra), true)

                    // API 23+ marks the PendingIntent immutable; older versions have no such flag
                    // and get only FLAG_UPDATE_CURRENT.
                    val backIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT

                    // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, each call
                    // updates the extras of the same PendingIntent instead of creating a new one.
                    val backIntent = PendingIntent.getActivity(applicationContext, 99, seekTvIntent, backIntentFlags)
                    mMediaSession?.setSessionActivity(backIntent)
                }
            }

            // Failures here are swallowed, so a session or manager error still lets the wearable
            // message, notification and widget updates run.
            try {
                mMediaSession?.setMetadata(metadata)
                mMediaSession?.setPlaybackState(state)
                PlayerManager.instance?.let { manager -> manager.onPlaybackStateChanged(state) }
            } catch (ignore: Throwable) {
            }

            try {
                // The session state constant fits in one byte, so the wearable gets a one-byte
                // payload; for example STATE_PLAYING is sent as byte 3.
                val playbackState = state.state.toByte()
                CommunicationManager.instance?.let { manager -> if (manager.isConnected()) manager.sendMessage("/transport_controls/player_state", byteArrayOf(playbackState)) }
            } catch (ignore: Throwable) {
            }

            // don't react to nor build notifications from playback that's not going to be ours, like the miniplayer circuit
            val firstTag = playable.tracks?.firstOrNull()?.token
            // Items whose first track carries the miniplayer token skip notification handling. A
            // null track list gives a null tag, so it still goes through.
            if (firstTag != "MINIPLAYER") {
                // Error (-1) and paused (3) show the notification with the last flag true,
                // connecting (1) with false, and playing (2) also passes nowPlaying. Stopped (4)
                // leaves the foreground and stops the service; 0 and other codes leave the
                // notification unchanged.
                when (event.code) {
                    -1 -> mNotificationHelper?.showNotification(state, notificationMetadata, null, true)
                    1 -> mNotificationHelper?.showNotification(state, notificationMetadata, null, false)
                    2 -> mNotificationHelper?.showNotification(state, notificationMetadata, nowPlaying, false)
                    3 -> mNotificationHelper?.showNotification(state, notificationMetadata, null, true)
                    4 -> {
                        mNotificationHelper?.let {
                            it.service.stopForeground(true)
                            it.service.stopSelf()
                            it.isForegroundStarted = false
                        }
                    }
                }
            }
        }
        // Always runs, even for a null playable, so the widget can reflect a cleared player.
        updateWidget(true)
    }

    override fun stop() {}

    override fun refreshPlaybackState() {}

    // maps the player's state to a PlaybackStateCompat state
    fun toMediaPlaybackCode(state: Int): Int {
        return when (state) {
            -1 -> PlaybackStateCompat.STATE_ERROR
            0 -> PlaybackStateCompat.STATE_NONE
            1 -> PlaybackStateCompat.STATE_CONNECTING
            2 -> PlaybackStateCompat.STATE_PLAYING
            3 -> PlaybackStateCompat.STATE_PAUSED
            4 -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
    }

    /**
     * Picks a base action mask for stopped, paused and playing, and uses one shared mask for every
     * other state. The 0x30 and 0x80 bits are ORed in for all states.
     */
    fun toMediaPlaybackActions(code: Int): Long {
        return when (code) {
            PlaybackStateCompat.STATE_STOPPED -> 3078L
            PlaybackStateCompat.STATE_PAUSED -> 3077L
            PlaybackStateCompat.STATE_PLAYING -> 3331L
            else -> 3079L
        } or 0x30L or 0x80L
    }

    /**
     * Every client gets the same root, with no package or uid check. The extras announce
     * content-style support and give browsable and playable style hints.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot {
        val extras = Bundle()
        extras.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
        extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 2)
        extras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)

        return MediaBrowserServiceCompat.BrowserRoot("__ROOT__", extras)
    }

    /**
     * detach() must come before returning, because the result is sent later from a coroutine.
     * MediaBrowserServiceCompat rejects a result that is neither sent nor detached by the time
     * this method returns.
     */
    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.detach()
        CoroutineScope(Dispatchers.Main).launch {
            // Loading runs on the Default dispatcher inside a Main-scoped launch; the loader sends
            // the result itself.
            withContext(Dispatchers.Default) { MediaItemsLoader(mMediaNavigator, parentId, result).run { loadMediaItems() } }
        }
    }

    /**
     * Answers the Norvinia library's query. With nothing loaded the URL is empty, and without a
     * presenter the position is 0.
     */
    override fun getPlaybackState(): PlaybackState {
        val playable = PlayerManager.instance?.currentItem?.value
        // Also 0 when the presenter exists but its player reports no position.
        val position = mPresenter?.player?.currentPosition ?: 0L

        Log.d("NorviNia", "sending playbackState: ${playable?.streamUrl} /n $position")

        return PlaybackState(playable?.streamUrl.orEmpty(), position)
    }

    /**
     * Builds the presenter from a new audio player, playlist-parser-backed queue, reachability
     * monitor and device lock, plus injected collaborators. When no entity manager exists yet, one
     * is constructed and the method calls itself again. The recursion ends only once the new
     * manager is visible as the instance.
     */
    fun initPlayer() {
        UserSelectedEntityManager.instance?.let { entityManager ->
            val audioPlayer = AudioPlayer(this, mPreferences)
            val playlistParser = MyTunerPlaylistParser()
            val queue = PlayQueue(playlistParser)
            val networkMonitor =
                ReachabilityVerifierImpl(this)
            val deviceLock =
                DeviceLockImpl(this)
            mPresenter = MediaServicePresenter(this, audioPlayer, queue, networkMonitor, deviceLock,
                mEqualizerPreferencesListener, mMainRepo, mPodcastsRepo, mPreferences, entityManager, mBroadcastSenderManager)
        } ?: run {
            UserSelectedEntityManager(mPreferences, application as DaggerApplication, mMainRepo, mMainRepo.apiService.localRepo, mPodcastsRepo, mRadiosRepo, mBroadcastSenderManager)
            initPlayer()
        }
    }

    /**
     * Setup order matters: entity and player managers, audio, session and token, notification,
     * metadata mapper, browse navigator, Cast, presenter, receivers. play() and the session
     * callbacks rely on each of these being in place.
     */
    override fun onCreate() {
        super.onCreate()

        Log.d(TAG, "Creating service...")

        // Setup dependencies
        val listener = UserSelectedEntityManager.instance ?: UserSelectedEntityManager(mPreferences, application as DaggerApplication, mMainRepo, mMainRepo.apiService.localRepo, mPodcastsRepo, mRadiosRepo, mBroadcastSenderManager)

        // playerManager dependency injection
        PlayerManager.instance ?: PlayerManager(mRadiosRepo, mPodcastsRepo, mPreferences, mStatisticsManager)

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        mAudioChangeListener = AudioFocusListener()

        // Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate.
        mVolumeChangeListener = object : ContentObserver(Handler()) {}

        // The true flag also matches descendant URIs under the settings URI.
        applicationContext.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeChangeListener)
        // Initialize a new MediaSession.
        mMediaSession = MediaSessionCompat(this@MediaService, TAG, null, null).apply {
            setCallback(MediaSessionCallback(), null)
        }

        // The session gets the same bundle instance that later receives the car extras and goes
        // into each built playback state.
        mMediaSession?.setExtras(mExtras)

        // if the session has been deactivated, then activate it again
        if (mMediaSession?.isActive != true) mMediaSession?.isActive = true

        // Indicate that the MediaSession handles transport control commands
        // through its MediaSessionCompat.Callback.
        mMediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

        // Set the session's token so that client activities can communicate with it.
        this@MediaService.sessionToken = mMediaSession?.sessionToken

        // Notifications are only built off-TV, and only when the session produced a token.
        if ((applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
            this@MediaService.sessionToken?.let {
                val notificationHelper = MediaNotificationBuilder(this@MediaService, it)
                mNotificationHelper = NotificationManager2(this@MediaService, notificationHelper)
            } ?: Log.e("NotificationManager", "failed create: sessionToken null")
        }

        // One mapper instance serves both the playback holder and the metadata path used by
        // play().
        val mediaMapper = MediaMetadataMapper(mMainRepo)
        mPlaybackHolder.mMapCommon = mediaMapper
        mMapServiceToActivity.mapper = mediaMapper

        // rendererExtras is the same bundle as mExtras, so these reservation flags ride along on
        // every playback state built afterwards.
        val rendererExtras = mExtras

        rendererExtras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE", true)
        rendererExtras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true)
        rendererExtras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true)

        // init content navigators
        val appContext = baseContext
        // baseContext is passed here, not applicationContext.
        mMediaNavigator = MediaItemBuilder(appContext, mMainRepo, listener, mPreferences, mRadiosRepo, mLocationManager)

        // Registers the service as the playback-state listener when the provider instance exists;
        // getPlaybackState answers its queries.
        BurstProvider.instance?.apply {
            norviniaLibrary.setPlaybackStateListener(this@MediaService)
        }

        // Runs in an unscoped IO coroutine, so it does not block service creation.
        CoroutineScope(Dispatchers.IO).launch { saveLocationOnStart() }

        // Getting the Cast context can throw, for example when the Cast framework is unavailable.
        // The failure is logged, the service still starts, and mCastSessionManager stays
        // uninitialized.
        try {
            CastContext.getSharedInstance()?.sessionManager?.let { manager ->
                mCastSessionManager = manager
                mCastSessionManager.addSessionManagerListener(mCastSessionListener, CastSession::class.java)
                mCastSessionManager.currentCastSession
            }
        } catch (ex: Throwable) {
            Log.e("MEDIA SERVICE", "Cast setup failed")
        }

        // Comes after the mapper, navigator and session setup, so the presenter starts with those
        // in place.
        initPlayer()

        // Registers the receiver for wear and transport commands.
        broadcastReceiver = CommandReceiver(this@MediaService)

        mBroadcastSenderManager
                .registerReceivers(broadcastReceiver, "wear-favorite-item", "wear-play-item", "prev_command", "next_command", "play_pause_command")

        mMediaSession?.isActive = true

        // Runs on Main after onCreate returns, in a scope not tied to the service.
        CoroutineScope(Dispatchers.Main).launch { updateViewOnStart() }
    }

    /**
     * Flushes pending statistics, tears down the presenter and player, leaves the foreground, then
     * releases the session and unregisters the Cast listener, observer and receiver.
     */
    override fun onDestroy() {
        super.onDestroy()

        PlayerManager.instance?.apply {
            val statsManager = statisticsManager

            // send statistics
            val playStatistics = statsManager.playStatistics.map { stats ->
                APIBody.PlayStatistics(
                        stats.mConnectionDate,
                        stats.mStartDate,
                        stats.mEndDate,
                        stats.mSuccess,
                        stats.mRadioId,
                        stats.mSource,
                        stats.mStreamId,
                        stats.mHasMetadata,
                        stats.mErrorDomain.orEmpty(),
                        stats.mErrorDescription.orEmpty()
                )
            }
            // Start and end strings are parsed in an RFC-1123-style pattern with the UK locale. If
            // either fails to parse, the elapsed time becomes 0.
            val podcastEpisodeStatistics = statsManager.podcastStatistics.map { stats ->
                val parsedInitDate = try {
                    val dateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                    dateFormat.parse(stats.mStartDate)
                } catch (ignore: ParseException) {
                    null
                }

                val parsedEndDate = try {
                    val dateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                    dateFormat.parse(stats.mEndDate)
                } catch (ignore: ParseException) {
                    null
                }

                val elapsedSeconds = parsedInitDate?.let { dateInit ->
                    parsedEndDate?.let { dateEnd ->
                        TimeUnit.SECONDS.convert(dateEnd.time, TimeUnit.MILLISECONDS) - TimeUnit.SECONDS.convert(dateInit.time, TimeUnit.MILLISECONDS)
                    }
                } ?: 0L

                APIBody.PodcastStatistics(
                        stats.mConnectionDate,
                        stats.mEndDate,
                        elapsedSeconds,
                        stats.mSuccess,
                        stats.mPodcastId,
                        stats.mEpisodeId
                )
            }
            val songStatistics = statsManager.songStatistics.map { stats ->
                APIBody.SongStatistics(
                        stats.mStartDate,
                        stats.mEndDate,
                        stats.mRadioId,
                        stats.mSongId,
                        stats.mWasZapping,
                        stats.mIncreasedVolume,
                        stats.mMetadata
                )
            }

            // Sent from an unscoped IO coroutine, so the upload can outlive the destroyed service.
            CoroutineScope(Dispatchers.IO).launch { statsManager.sendAllStatistics(playStatistics, songStatistics, podcastEpisodeStatistics) }
        }

        // Disposes subscriptions, cancels the presenter scope and job, releases the preset source
        // and detaches the player listener. The player is reset at once and released later on the
        // main looper.
        mPresenter?.let {
            it.disposables.dispose()
            it.cancel()
            it.job.cancel(null)
            it.presetSource.release()
            it.player.let { audioPlayer ->
                audioPlayer.listener = null
                audioPlayer.reset()
                Handler(Looper.getMainLooper()).post { audioPlayer.release() }
            }
        }

        mNotificationHelper?.let {
            it.service.stopForeground(true)
            it.service.stopSelf()
            it.isForegroundStarted = false
        }

        mMediaSession?.release()
        // The listener is removed only if Cast setup assigned the manager in onCreate.
        if (::mCastSessionManager.isInitialized) mCastSessionManager.removeSessionManagerListener(mCastSessionListener, CastSession::class.java)
        applicationContext.contentResolver.unregisterContentObserver(mVolumeChangeListener)
        mBroadcastSenderManager.unregisterReceiver(broadcastReceiver)
        Log.d(TAG, "onDestroy: Presenter stopped, and MediaSession released")
    }

    /**
     * Every start intent is first handed to the media button receiver, then checked for a
     * notification command. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CoroutineScope(Dispatchers.IO).launch { loadingNotification(false) }

        // media buttons (the notification's, the sleep timer's) go to the session
        MediaButtonReceiver.handleIntent(mMediaSession, intent)

        when (intent?.action) {
            "NOTIFICATION_COMMAND" -> {
                // Only play and stop commands are handled; any other value, or a missing extra, is
                // ignored.
                val notificationCommand = intent.getStringExtra("NOTIFICATION_COMMAND")
                when (notificationCommand) {
                    "COMMAND_PLAY" -> mPresenter?.play(null)
                    "COMMAND_STOP" -> mPresenter?.stop()
                }
            }
        }

        return Service.START_STICKY
    }

    /**
     * Stops the service when its task is removed, and refreshes the widget without artwork so it
     * shows no playing item.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
        updateWidget(shouldUseArtworkUpdate = false)
    }

    /**
     * Each call on API 26+ builds a new request and stores it for abandonAudioFocus. The grant
     * result is not checked here.
     */
    fun requestAudioFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(mAudioChangeListener)
                        .build()
                mAudioFocusRequest?.let { req -> mAudioManager.requestAudioFocus(req) }
            }
            else -> {
                @Suppress("DEPRECATION")
                mAudioManager.requestAudioFocus(mAudioChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            }
        }
    }

    /**
     * Does nothing when no widget of the provider is placed. Otherwise, on IO, it sends the
     * current title, subtitle, state, artwork bytes and a has-playable flag in an update
     * broadcast.
     */
    fun updateWidget(shouldUseArtworkUpdate: Boolean) {
        val widgetIds = AppWidgetManager.getInstance(applicationContext).getAppWidgetIds(ComponentName(applicationContext, MyTunerWidgetProvider::class.java))

        if (widgetIds != null && widgetIds.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                // Artwork is PNG-encoded; if it is larger than 600000 bytes, or no artwork is set,
                // the image extra is null.
                val data = mArtwork?.let { bitmap ->
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val byteArray = stream.toByteArray()

                    // artwork above the size limit is not sent
                    if (byteArray.size <= 600000) byteArray
                    else null
                }

                PlayerManager.instance?.run {
                    val playable = currentItem?.value
                    val title = playable?.title.orEmpty()
                    val subtitle = playable?.subtitle.orEmpty()

                    val intent = Intent(this@MediaService.applicationContext, MyTunerWidgetProvider::class.java)
                    // The widget is told something is playing only when the caller asks for an
                    // artwork update and an item is current; onTaskRemoved passes false.
                    val isPlaying = shouldUseArtworkUpdate && playable != null

                    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                    intent.putExtra("MyTunerWidgetProvider.mTitle", title)
                    intent.putExtra("MyTunerWidgetProvider.mSubitle", subtitle)
                    intent.putExtra("MyTunerWidgetProvider.hasPlayable", isPlaying)
                    intent.putExtra("MyTunerWidgetProvider.mImage", data)
                    // May be null when the player manager has no playback state yet.
                    intent.putExtra("MyTunerWidgetProvider.mPlayerState", playbackState?.state)

                    this@MediaService.application.sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Turns focus changes into presenter calls: loss pauses, ducking pauses the delegate at low
     * volume, and gain restores full volume and resumes.
     */
    inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {

        /**
         * Records whether the player was playing when focus was last lost, so a later gain only
         * resumes playback that the loss stopped.
         */
        var pausedByTransientLoss: Boolean = false

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                    MyTunerApp.instance.analyticsManager.logEvent("AUDIO_FOCUS", "FOCUS_GAINED", "", 0L)
                    mPresenter?.player?.mediaPlayer?.setVolume(1f, 1f)

                    if (pausedByTransientLoss) {
                        mPresenter?.play(null)
                    }
                }
                // Transient and permanent loss take the same path: remember whether it was
                // playing, then pause.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                    MyTunerApp.instance.analyticsManager.logEvent("AUDIO_FOCUS", "LOST", "", 0L)
                    // Pause playback
                    pausedByTransientLoss = mPresenter?.player?.isPlaying() ?: false
                    mPresenter?.pause()
                }
                // Ducking sets volume 0.1 and pauses the player delegate; the gain branch sets
                // volume back to 1.0.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    // Lower the volume
                    pausedByTransientLoss = mPresenter?.player?.isPlaying() ?: false
                    mPresenter?.player?.apply {
                        playerDelegate?.pause()
                        mediaPlayer?.setVolume(0.1f, 0.1f)
                    }
                    MyTunerApp.instance.analyticsManager.logEvent("AUDIO_FOCUS", "LOST_CAN_DUCK", "", 0L)
                }
                else -> {
                }
            }
        }
    }

    // Define how the MediaSession should handle mediaButton events.
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * Handles custom session commands. Commands that need extras or the presenter are ignored
         * when either is missing; work that can block runs on IO.
         */
        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) {
            when (command) {
                "COMMAND_PLAY_ALARM" -> {
                    // When no alarm radio is stored, the default "-1" sends the alarm through the
                    // service; a stored id needs the presenter.
                    val alarmRadioId = mPreferences.getString(getString(R.string.pref_key_alarm_radio), "-1") ?: "-1"

                    if (alarmRadioId == "-1") CoroutineScope(Dispatchers.IO).launch { processPlayAlarm(this@MediaService) }
                    else if (mPresenter != null) CoroutineScope(Dispatchers.IO).launch { processPlayAlarm(alarmRadioId) }
                }
                "COMMAND_TOGGLE_FAVORITE" -> {
                    mPresenter?.toggleFavorite()
                }
                "COMMAND_TRY_STREAM" -> {
                    if (mPresenter != null && extras != null) {
                        CoroutineScope(Dispatchers.IO).launch { commandContinuation(this@MediaService, extras) }
                    }
                }
                "COMMAND_PLAY_NEW_ITEM" -> {
                    if (mPresenter != null && extras != null) {
                        CoroutineScope(Dispatchers.IO).launch { MediaCommandJob(this@MediaService, extras).run() }
                    }
                }
                "COMMAND_ON_DISCONNECTED" -> {
                    mPresenter?.let { it.isStarted = !it.isStarted }
                }
            }
        }

        /**
         * Toggles the favorite, then republishes the session state so the star icon updates. The
         * state comes from the player manager when known; otherwise it is derived from isPlaying,
         * where true gives code 2 (PLAYING) and false gives code 3 (PAUSED).
         */
        override fun onCustomAction(action: String?, extras: Bundle?) {
            when (action) {
                "COMMAND_TOGGLE_FAVORITE" -> {
                    mPresenter?.toggleFavorite()

                    val playable = PlayerManager.instance?.currentItem?.value

                    if (playable != null) {
                        val newCode = PlayerManager.instance?.playbackState?.state
                                ?: toMediaPlaybackCode(if (mPresenter?.player?.isPlaying() == true) 2 else 3)
                        val actions = toMediaPlaybackActions(newCode)
                        val playerPosition = mPresenter?.player?.currentPosition ?: 0L
                        // Speed is 1 only for STATE_PLAYING; every other state gets 0.
                        val speed = if (newCode == PlaybackStateCompat.STATE_PLAYING) 1f else 0f
                        val now = SystemClock.elapsedRealtime()

                        val favoriteAction = PlaybackStateCompat.CustomAction.Builder(
                                "COMMAND_TOGGLE_FAVORITE",
                                getString(R.string.TRANS_HOME_HEADER_FAVORITES),
                                if (UserSelectedEntityManager.instance?.isFavorite(playable.id, playable.type) == true) R.drawable.mytuner_vec_star else R.drawable.mytuner_vec_star_filled
                        ).build()
                        mMediaSession?.setPlaybackState(
                                PlaybackStateCompat.Builder()
                                        .setState(newCode, playerPosition, speed, now)
                                        .setActions(actions)
                                        .addCustomAction(favoriteAction)
                                        .setExtras(mExtras)
                                        .build()
                        )
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Focus is requested before playing, and the session is marked active again after play.
         */
        override fun onPlay() {
            Log.d(TAG, ">>> onPlay()")
            requestAudioFocus()
            mPresenter?.play(null)
            mBroadcastSenderManager.sendBroadcast(Intent("show-rater"))
            mMediaSession?.isActive = true
        }

        override fun onPause() {
            Log.d(TAG, ">>> onPause()")
            // Focus is released before the presenter pauses.
            abandonAudioFocus()
            mPresenter?.pause()
        }

        override fun onStop() {
            Log.d(TAG, ">>> onStop()")
            abandonAudioFocus()
            mPresenter?.stop()
            // The session is deactivated on stop; on TV devices the whole service also stops.
            mMediaSession?.isActive = false

            // kill service if it's a TV device
            (applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.apply {
                if (currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) this@MediaService.stopSelf()
            }
        }

        override fun onSkipToPrevious() {
            skipToPrevious()
        }

        override fun onSkipToNext() {
            skipToNext()
        }

        /**
         * Runs the seek on the main dispatcher inside the presenter's scope, so it is cancelled
         * with the presenter.
         */
        override fun onSeekTo(pos: Long) {
            Log.d(TAG, ">>> onSeekTo()")
            mPresenter?.run {
                launch(CoroutineDispatchers.mainDispatcher) { seekTo(pos) }
            }
        }

        override fun onPrepare() {
        }

        /**
         * The media id is parsed into an item id. "podcast_episode:42" gives episode 42; "17"
         * gives radio 17; an unparseable id becomes -1 and is dropped, as is a literal -1.
         */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            val manager = PlayerManager.instance

            CoroutineScope(Dispatchers.Main).launch {
                if (mediaId == null) return@launch

                var forPodcast = false

                val itemId = try {
                    if (mediaId.startsWith("podcast_episode:")) {
                        forPodcast = true
                        mediaId.substringAfter("podcast_episode:", mediaId).toLong()
                    } else {
                        mediaId.toLong()
                    }
                } catch (ex: Throwable) {
                    -1L
                }

                if (itemId == -1L) {
                    return@launch
                }

                if (!forPodcast) {
                    var mediaSource = ""

                    extras?.let { extr ->
                        extr.getString("MediaService.MEDIA_ITEM_SOURCE")?.let { source -> mediaSource = source }
                    }

                    // load item
                    val item = mRadiosRepo.getRadioById(itemId) ?: return@launch

                    item.replaceStreams(mMainRepo.getRadioStreams(item.id))
                    // Every track is tagged with the caller's source; a source of "MINIPLAYER"
                    // makes play() skip notification handling.
                    item.tracks.onEach { track ->
                        track.label = track.decodeUrl()
                        track.token = mediaSource
                    }

                    requestAudioFocus()

                    val current = manager?.currentItem?.value
                    // postValue runs only when the item changed, so replaying the current item
                    // does not notify observers again.
                    if (current == null || current.id != itemId) manager?.currentItem?.postValue(item)

                    UserSelectedEntityManager.instance?.addRecent(item)

                    playItem(item, false)
                } else {
                    // A missing key reads as -1, so null extras, a missing key or an explicit -1
                    // stop here.
                    val podcastId: Long = extras?.getLong("PODCAST_ID", -1L) ?: return@launch

                    if (podcastId == -1L) return@launch

                    // load item
                    val response = withContext(Dispatchers.Default) { RequestPodcastEpisodeCoroutine(mPodcastsRepo, podcastId, itemId)() }
                            ?: return@launch

                    val item = PodcastEpisode(response)
                    var artwork = ""

                    // Podcast artwork replaces the episode image only when the details request
                    // succeeds with a non-empty URL.
                    val details = mPodcastsRepo.requestPodcastDetails(podcastId)
                    if (details is SimpleApiResult.Ok) {
                        artwork = details.value.mPodcastDetail.mArtworkUrl
                    }

                    if (item.podcastId == null) item.podcastId = podcastId

                    if (artwork.isNotEmpty()) item.imageUrl = artwork

                    // The episode is stored locally before it becomes current and starts playing.
                    mPodcastsRepo.addLocalPodcastEpisode(item)

                    requestAudioFocus()

                    val current = manager?.currentItem?.value
                    if (current == null || current.id != item.id) manager?.currentItem?.postValue(item)

                    playItem(item, false)
                }
            }
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            // An empty string stands in for a null query; the search runs on IO.
            CoroutineScope(Dispatchers.IO).launch { playFromSearch(this@MediaService, query.orEmpty()) }
        }
    }

    /**
     * Starts playback of an item. Album art loading is posted to the main looper, podcast episodes
     * update the player manager's playlist, and prepareAndPlay runs in the presenter's scope. On
     * TV the session is also re-activated.
     */
    fun playItem(item: Playable, needsRequesting: Boolean = false) {
        val handler = Handler(Looper.getMainLooper())

        handler.post(AlbumArtLoader(this@MediaService))

        when (item) {
            is PodcastEpisode -> {
                MyTunerApp.instance.run {
                    PlayerManager.instance?.updatePlaylist(item)
                }
            }
        }

        // Nothing is played while the presenter is null, though the art loader and playlist update
        // above still run.
        mPresenter?.run {
            launch { prepareAndPlay(item, needsRequesting) }

            (applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.run {
                if (currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                    mMediaSession?.isActive = true
                }
            }
        }
    }

    /**
     * Keeps the player's prepared flag and app broadcasts in step with Cast. Starting or resuming
     * a session sets prepared and sends "cast-started"; ending a session clears it and sends
     * "cast-ended".
     */
    inner class CastSessionListener : SessionManagerListener<CastSession> {

        /**
         * Session end needs no work here, because onSessionEnding already cleared the flag and
         * sent the broadcast.
         */
        override fun onSessionEnded(session: CastSession, error: Int) {}

        /**
         * A resumed session is treated like a newly started one.
         */
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            mPresenter?.player?.prepared = true
            val intent = Intent("cast-started")
            mBroadcastSenderManager.sendBroadcast(intent)
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            // A failed resume is only logged; the prepared flag is left as it was.
            Log.e("CastSession", "onSessionResumeFailed")
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            Log.e("CastSession", "onSessionStarted")
            mPresenter?.player?.prepared = true
            val intent = Intent("cast-started")
            mBroadcastSenderManager.sendBroadcast(intent)
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            // A failed start is only logged; no broadcast is sent.
            Log.e("CastSession", "onSessionStartFailed")
        }

        override fun onSessionStarting(session: CastSession) {}

        override fun onSessionEnding(session: CastSession) {
            // Runs before the session has fully ended, so listeners hear "cast-ended" while Cast
            // is still shutting down.
            mPresenter?.player?.prepared = false
            val intent = Intent("cast-ended")
            mBroadcastSenderManager.sendBroadcast(intent)
        }

        /**
         * Suspension leaves the prepared flag and broadcasts unchanged.
         */
        override fun onSessionSuspended(session: CastSession, reason: Int) {}

        override fun onSessionResuming(session: CastSession, sessionId: String) {

        }
    }
}
