/*
 * Runs playback as a media browser service. It answers browse requests through
 * MediaServiceBrowserNavigator and owns the media session, whose callback turns transport controls
 * and custom commands into calls on MediaServicePresenter. State comes back through updateView,
 * which rebuilds the session's playback state, metadata and notification. setup has to run before
 * onCreate, because onCreate reads the injected preferences and repositories to build the
 * UserSelectedEntityManager and PlayerManager singletons, the shared MapCommon, the navigator, the
 * cast listener and, last, the presenter. Audio focus is requested on play and abandoned on pause
 * and stop. Cast session start, resume and ending are forwarded to the presenter and broadcast.
 */
package com.garlano.mytunerlib.player.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import androidx.mediarouter.media.MediaRouter

import com.garlano.mytunerlib.player.service.reachability.ReachabilityVerifierImpl
import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.schedule.NotificationPlayableMetadata
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunerlib.player.CustomMediaPlayer
import com.garlano.mytunerlib.player.service.android.DeviceLocksImpl
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity
import com.garlano.mytunerlib.player.service.notification.ForegroundNotificationHelper
import com.garlano.mytunerlib.player.service.notification.MediaServiceNotificationManager
import com.garlano.mytunerlib.player.service.streams.MyTunerStreamSelector
import com.garlano.mytunerlib.player.service.streams.parser.MyTunerPlaylistParser
import com.garlano.mytunerlib.utility.Utils
import com.garlano.mytunerlib.utility.auto.AutoHelper
import com.garlano.mytunerlib.utility.auto.MediaServiceBrowserNavigator
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener

import dagger.android.support.DaggerApplication

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Passes itself to MediaServicePresenter as the view, so updateView and showNetworkReachability
 * are the receiving side of that pairing. Since the class is open, a subclass can supply the
 * activity class through setup.
 */
open class MediaService : MediaBrowserServiceCompat(), MediaServiceView {


    private lateinit var mEqualizerPreferencesListener: EqualizerPreferencesListenerImpl
    private lateinit var mPreferences: PreferencesHelper
    private lateinit var mMapServiceToActivity: MapServiceToActivity
    private lateinit var mMainRepo: MainRepository
    private lateinit var mAudioManager: AudioManager
    private lateinit var mAudioChangeListener: AudioManager.OnAudioFocusChangeListener
    /**
     * Built only on API 26 and above, and rebuilt on every requestAudioFocus call. It stays null
     * on older APIs and before the first play, which is why abandonAudioFocus checks it before
     * use.
     */
    private var mAudioFocusRequest: AudioFocusRequest? = null
    /**
     * Null until createMediaSession runs in onCreate, so every use goes through a safe call.
     */
    private var mediaSessionCompat: MediaSessionCompat? = null
    /**
     * Stays null on TV, so every notification call there is skipped.
     */
    private var notificationHelper: ForegroundNotificationHelper? = null
    private lateinit var mBroadcastSenderManager: BroadcastSenderManager
    private var presenter: MediaServicePresenter? = null
    private lateinit var mLocalRepo: LocalRepository
    /**
     * Assigned only when the shared CastContext yields a session manager, which is why onDestroy
     * checks isInitialized before removing the listener.
     */
    private lateinit var mCastSessionManager: SessionManager
    private lateinit var mMediaRouter: MediaRouter

    //Cast variables
    private var mCastSession: CastSession? = null
    private var mCastContext: CastContext? = null
    /**
     * Replaced by a fresh instance in setupCast before it is registered; onDestroy removes this
     * same instance.
     */
    private var mCastSessionListener = CastSessionManagerListener()
    private var mCastStateListener: CastStateListener? = null
    /**
     * Set as the session's extras and attached to every playback state built in updateView and
     * onCustomAction. AutoHelper writes slot reservation flags into it during onCreate.
     */
    private var mMediaSessionExtras = Bundle()

    lateinit var mRadiosRepo: RadiosRepository
    /**
     * Turns the extras bundle of COMMAND_PLAY_NEW_ITEM into a Playable. Its MapCommon is assigned
     * in onCreate, so it must not be used earlier.
     */
    private val mMapActivityToService = MapActivityToService()
    lateinit var mPodcastsRepo: PodcastsRepository
    /**
     * Target class of the TV session-activity intent built in updateView. It stays null when setup
     * is called without it.
     */
    private var mActivityClass: Class<out Any>? = null

    /**
     * Built in onCreate and used for every onLoadChildren call.
     */
    private lateinit var mMediaNavigator: MediaServiceBrowserNavigator

    companion object {
        private val TAG: String = MediaService::class.java.simpleName

        /** [MediaBrowserCompat.MediaItem] Media ID constants  */
        const val BROWSABLE_ROOT = "__ROOT__"
        const val EMPTY_ROOT = "@empty@"
        const val MEDIA_FAVORITES_ID = "__FAVORITES__"
        const val MEDIA_PODCASTS_ID = "__PODCASTS__"
        const val MEDIA_TOPS_ID = "__TOPS__"
        const val MEDIA_NEAR_ME_ID = "__NEAR_ME__"
        const val MEDIA_RECENTS_ID = "__RECENTS__"
        const val MEDIA_ITEM_EXTRA_PARENT_ID = "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID"
        const val MEDIA_ITEM_EXTRA_QUEUE_POSITION = "MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION"
        const val MEDIA_ITEM_PODCAST_EPISODE_PREFIX: String = "podcast_episode:"
        const val MEDIA_ITEM_PODCAST_ID_EXTRA: String = "PODCAST_ID"

        /** [MediaBrowserCompat.MediaItem] content style constants  */
        private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        private const val CONTENT_STYLE_BROWSABLE_HINT =
            "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        private const val CONTENT_STYLE_PLAYABLE_HINT =
            "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        /**
         * Values for the two hint keys: onGetRoot asks browsers to show browsable items as a grid
         * and playable items as a list.
         */
        private const val CONTENT_STYLE_LIST = 1
        private const val CONTENT_STYLE_GRID = 2

        /** MediaSession Commands */
        const val COMMAND_ON_DISCONNECTED = "COMMAND_ON_DISCONNECTED"
        const val COMMAND_PLAY_ALARM = "COMMAND_PLAY_ALARM"
        const val COMMAND_PLAY_NEW_ITEM = "COMMAND_PLAY_NEW_ITEM"
        /**
         * Matched in both onCommand and onCustomAction. It is also registered as the custom action
         * id on each playback state built while a playable is current.
         */
        const val COMMAND_TOOGLE_FAVORITE = "COMMAND_TOGGLE_FAVORITE"
        const val COMMAND_VALUE_TOGGLE_FAVORITE = "COMMAND_VALUE_TOGGLE_FAVORITE"
        const val COMMAND_RESULT_TOGGLE_FAVORITE_OK = 0
    }

    /**
     * Injects the collaborators that onCreate reads through lateinit fields. Calling it after
     * onCreate, or not at all, makes onCreate throw UninitializedPropertyAccessException on the
     * first field it touches.
     */
    fun setup(
        mPreferences: PreferencesHelper,
        mMainRepo: MainRepository,
        mLocalRepository: LocalRepository,
        mRadiosRepository: RadiosRepository,
        mPodcastsRepository: PodcastsRepository,
        mBroadcastSenderManager: BroadcastSenderManager,
        mEqualizerPreferencesListenerImpl: EqualizerPreferencesListenerImpl,
        mMapServiceToActivity: MapServiceToActivity,
        activityClass: Class<out Any>? = null
    ) {
        this.mPreferences = mPreferences
        this.mMainRepo = mMainRepo
        this.mLocalRepo = mLocalRepository
        this.mRadiosRepo = mRadiosRepository
        this.mPodcastsRepo = mPodcastsRepository
        this.mBroadcastSenderManager = mBroadcastSenderManager
        this.mEqualizerPreferencesListener = mEqualizerPreferencesListenerImpl
        this.mMapServiceToActivity = mMapServiceToActivity
        this.mActivityClass = activityClass
    }

    /**
     * Accepts every client, whatever its package or uid, and always returns the same browsable
     * root. The extras declare content-style support so browsers lay items out by the hints below.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {

        val extras = Bundle()
        extras.putBoolean(CONTENT_STYLE_SUPPORTED, true)

        extras.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID)
        extras.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST)
        return BrowserRoot(BROWSABLE_ROOT, extras)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // Detaching lets the navigator send the result later from the coroutine. If the method
        // returned without sending or detaching, MediaBrowserServiceCompat would throw.
        result.detach()
        // Each call gets its own scope with no dispatcher, so the navigator runs on
        // Dispatchers.Default.
        val coroutineScope = CoroutineScope(SupervisorJob())
        coroutineScope.launch {
            mMediaNavigator.getMediaItems(parentId, result)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "Creating service...")

        // Reuses the existing singleton or constructs one. This local value goes to the navigator;
        // createPresenter reads UserSelectedEntityManager.instance again on its own.
        val userSelectedEntityManager =
            UserSelectedEntityManager.instance ?: UserSelectedEntityManager(
                mPreferences,
                application as DaggerApplication,
                mMainRepo,
                mLocalRepo,
                mPodcastsRepo,
                mBroadcastSenderManager
            )

        // Constructed only when no instance exists, and the result is not kept here; later code
        // reaches it through getInstance.
        if (PlayerManager.getInstance() == null) {
            PlayerManager(mRadiosRepo, mPodcastsRepo)
        }

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioChangeListener = AudioFocusChangeListener()
        // The session must exist before its token is published, and createNotificationManager
        // needs that token. Otherwise it only logs an error and leaves notificationHelper null.
        createMediaSession()
        sessionToken = mediaSessionCompat?.sessionToken
        createNotificationManager()


        // share one MapCommon between the mapActivityToService and mapServiceToActivity objects.
        val mapCommon = MapCommon(mMainRepo)
        mMapActivityToService.mMapCommon = mapCommon
        mMapServiceToActivity.mMapCommon = mapCommon

        // Written into the shared extras bundle already handed to the session, and later attached
        // to each built playback state.
        AutoHelper.setSlotReservationFlags(mMediaSessionExtras, true, true, true)

        mMediaNavigator = MediaServiceBrowserNavigator(
            baseContext,
            mMainRepo,
            userSelectedEntityManager,
            mPreferences,
            mRadiosRepo,
            mPodcastsRepo
        )
        // Cast setup runs before the presenter exists, so cast callbacks that arrive in between
        // hit a null presenter and only broadcast.
        setupCast()
        //create presenter and init MediaPlayer in onCreate.
        createPresenter()
    }

    /**
     * Tears down in this order: the presenter first, then the notification, then the session. The
     * cast listener is removed only if setupCast managed to register it.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        notificationHelper?.destroyNotification()
        mediaSessionCompat?.release()
        if (::mCastSessionManager.isInitialized) mCastSessionManager.removeSessionManagerListener(mCastSessionListener, CastSession::class.java)
        Log.d(
            TAG,
            "onDestroy: Presenter stopped, and MediaSession released"
        )
    }

    /**
     * Media buttons (the notification's actions, the sleep timer's stop) arrive as starts through
     * MediaButtonReceiver and are handed to the session's callback.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Returns super's result unchanged. Dispatching here lets a plain start intent and a
        // media-button intent share the same entry point.
        MediaButtonReceiver.handleIntent(mediaSessionCompat, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Stops the service as soon as the app's task is removed from recents.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    /**
     * The flags ask the session to receive media buttons and transport controls, which
     * MediaSessionCallback then handles.
     */
    private fun createMediaSession() {
        mediaSessionCompat = MediaSessionCompat(this, TAG)
        mediaSessionCompat?.setCallback(MediaSessionCallback())
        mediaSessionCompat?.setExtras(mMediaSessionExtras)
        mediaSessionCompat?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

    }

    /**
     * Any Throwable from cast setup is logged and swallowed, so the service still starts without
     * cast. In that case mCastSessionManager stays uninitialized and only mMediaRouter is
     * obtained.
     */
    private fun setupCast() {
        try {
            //Initialize CastSessionManagerListener
            CastContext.getSharedInstance()?.sessionManager?.let {
                mCastSessionManager = it
                mCastSessionListener = CastSessionManagerListener()
                mCastSessionManager.addSessionManagerListener(
                    mCastSessionListener,
                    CastSession::class.java
                )
                mCastSession = mCastSessionManager.currentCastSession
            }

        } catch (t: Throwable) {
            Log.e("MEDIA SERVICE", "Cast setup failed")
        }

        mMediaRouter = MediaRouter.getInstance(this)
    }

    /**
     * On TV no notification helper is created, so updateNotification and onDestroy do nothing for
     * notifications there.
     */
    private fun createNotificationManager() {
        if (!Utils.isTv(applicationContext)) {
            sessionToken?.let {
                val mediaNotificationManager =
                    MediaServiceNotificationManager(this, it)
                notificationHelper =
                    ForegroundNotificationHelper(
                        this,
                        mediaNotificationManager
                    )
            } ?: Log.e(
                "NotificationManager",
                "failed create: sessionToken null"
            )

        }
    }

    /**
     * Builds the presenter with a new player, stream selector, reachability verifier and device
     * locks. If no UserSelectedEntityManager instance exists yet, it constructs one and calls
     * itself again. That retry returns only once the construction has made the instance visible.
     */
    private fun createPresenter() {
        val userSelectedEntityManager = UserSelectedEntityManager.instance
        if (userSelectedEntityManager != null) {
            presenter =
                MediaServicePresenter(
                    this,
                    CustomMediaPlayer(
                        this,
                        mPreferences
                    ),
                    MyTunerStreamSelector(
                        MyTunerPlaylistParser()
                    ),
                    ReachabilityVerifierImpl(this),
                    DeviceLocksImpl(this),
                    mEqualizerPreferencesListener,
                    mMainRepo,
                    mPodcastsRepo,
                    mPreferences,
                    userSelectedEntityManager
                )
        } else {
            UserSelectedEntityManager(
                mPreferences,
                application as DaggerApplication,
                mMainRepo,
                mLocalRepo,
                mPodcastsRepo,
                mBroadcastSenderManager
            )
            createPresenter()
        }
    }

    /**
     * Maps session commands and transport controls onto the presenter and audio focus. Play,
     * search, media-id and skip handling run in coroutines on Dispatchers.Default.
     */
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) {
            when (command) {
                // Toggles the favorite without rebuilding the playback state; the icon refreshes
                // on the next updateView.
                COMMAND_TOOGLE_FAVORITE -> {
                    if (presenter != null) {
                        presenter?.toggleCurrentFavorite()
                    }
                }
                COMMAND_PLAY_NEW_ITEM -> {

                    // Needs both a presenter and extras. If toPlayable returns null, the command
                    // is silently ignored.
                    if (presenter != null && extras != null) {
                        mMapActivityToService.toPlayable(extras)?.let { item -> prepareAndPlay(item) }
                    }
                }
                COMMAND_ON_DISCONNECTED -> {
                    // Flips the flag rather than setting it, so two disconnect commands in a row
                    // restore the original value: false becomes true, then false again.
                    presenter?.let { it.mOnBackground = !it.mOnBackground }
                }
                COMMAND_PLAY_ALARM -> processPlayAlarm()
            }
        }

        /**
         * The search runs asynchronously, so super is called right away without waiting for it.
         */
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            CoroutineScope(Job()).launch {
                playFromSearch(query)
            }
            super.onPlayFromSearch(query, extras)
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPlayFromMediaId(mediaId, extras)
            val coroutineScope = CoroutineScope(SupervisorJob())
            // The PlayerManager instance is read on the calling thread before the coroutine
            // starts, and handed to it as is, possibly null.
            val playerManager = PlayerManager.getInstance()
            coroutineScope.launch {
                playFromMediaId(mediaId, extras, playerManager)
            }
        }

        /**
         * Rebuilds and publishes the playback state at once after a favorite toggle, so
         * controllers see the new icon without waiting for updateView.
         */
        override fun onCustomAction(action: String?, extras: Bundle?) {
            super.onCustomAction(action, extras)
            if (action == COMMAND_TOOGLE_FAVORITE) {
                presenter?.toggleCurrentFavorite()
                val observable = PlayerManager.getInstance()?.currentPlayable
                val playable = observable?.value
                playable?.let {
                    // Prefers the state cached in PlayerManager, which only updateMediaSession
                    // sets, and only on TV. Otherwise it maps the presenter's playing flag, so a
                    // missing presenter falls back to paused.
                    val state: Int = PlayerManager.getInstance()?.currentState?.state
                        ?: getPlaybackState(if (presenter?.isPlaying() == true) MediaServicePlayerState.STATE_PLAYING else MediaServicePlayerState.STATE_PAUSED)

                    // Set appropriate state, which tells the system what actions we want to receive and to
                    // update UI.
                    val stateBuilder = PlaybackStateCompat.Builder()
                        .setActions(getPlaybackStateActions(state))

                    // Position falls back to 0 without a presenter. Speed is 1 only when playing.
                    stateBuilder.setState(
                        state,
                        presenter?.currentPosition() ?: 0L,
                        if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f
                    )

                    // The favorite action is re-added with an icon chosen from the entity
                    // manager's current favorite status for the playable.
                    stateBuilder.addCustomAction(
                        COMMAND_TOOGLE_FAVORITE,
                        getString(R.string.TRANS_HOME_HEADER_FAVORITES),
                        if (UserSelectedEntityManager.instance
                                ?.isFavorite(it.id, it.type) == true
                        ) {
                            R.drawable.mytuner_vec_star
                        } else {
                            R.drawable.mytuner_vec_star_filled
                        }

                    )

                    // Extras are attached again because each new PlaybackStateCompat replaces the
                    // previous one entirely.
                    stateBuilder.setExtras(mMediaSessionExtras)

                    mediaSessionCompat?.setPlaybackState(stateBuilder.build())
                }
            }
        }

        /**
         * Starting the service explicitly keeps it running after browser clients unbind. Focus is
         * requested before play so the focus listener is registered first.
         */
        override fun onPlay() {
            Log.d(TAG, ">>> onPlay()")
            startService(
                Intent(
                    applicationContext,
                    this@MediaService.javaClass
                )
            )
            requestAudioFocus()
            presenter?.play(null)
            mediaSessionCompat?.isActive = true
        }

        override fun onPause() {
            Log.d(TAG, ">>> onPause()")
            abandonAudioFocus()
            presenter?.pause()
        }

        /**
         * Unlike onPause, this deactivates the session. On TV the service also stops itself.
         */
        override fun onStop() {
            Log.d(TAG, ">>> onStop()")
            abandonAudioFocus()
            presenter?.stop()
            mediaSessionCompat?.isActive = false
            if (Utils.isTv(applicationContext)) stopSelf()
        }

        override fun onSeekTo(pos: Long) {
            Log.d(TAG, ">>> onSeekTo()")
            presenter?.seekTo(pos)
        }

        /**
         * Does nothing when no playable is current; otherwise the skip runs in a new coroutine.
         */
        override fun onSkipToNext() {
            super.onSkipToNext()
            PlayerManager.getInstance()?.currentPlayable?.value?.let { playable ->
                CoroutineScope(Job()).launch {
                    skipToNext(playable)
                }
            }
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            PlayerManager.getInstance()?.currentPlayable?.value?.let { playable ->
                CoroutineScope(Job()).launch {
                    skipToPrevious(playable)
                }
            }
        }
    }


    /**
     * Does nothing without a presenter. On TV it also activates the session and starts the
     * service, the same two steps onPlay performs.
     */
    fun prepareAndPlay(nextItem: Playable) {
        presenter?.let {
            it.prepareAndPlay(nextItem)
            if (Utils.isTv(applicationContext)) {
                mediaSessionCompat?.isActive = true
                startService(
                    Intent(
                        applicationContext,
                        javaClass
                    )
                )
            }
        }
    }

    override fun showNetworkReachability(networkIsReachable: Boolean) {
    }

    /**
     * Converts presenter state into session state. For example, STATE_PAUSED maps to
     * PlaybackStateCompat.STATE_PAUSED with actions STOP | PLAY | SET_RATING, plus both skips in
     * car UI mode, and speed 0. Metadata, the TV session activity and the notification update only
     * when a playable is current.
     */
    override fun updateView(
        playerState: MediaServicePlayerState,
        currentPlayable: Playable?,
        playableDuration: Long,
        musicMetadata: SongMetadata?
    ) {
        val state = getPlaybackState(playerState.state)
        val actions = getPlaybackStateActions(state)

        // Speed looks at the raw service state, so only paused gives 0; stopped, connecting and
        // error all report 1.
        val speed = if (playerState.state == MediaServicePlayerState.STATE_PAUSED) 0f else 1f

        // Set appropriate state, which tells the system what actions we want to receive and to
        // update UI.
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(actions)
            .setState(
                state,
                playerState.currentPosition,
                speed
        )
            .setExtras(mMediaSessionExtras)

        if (currentPlayable != null) {

            stateBuilder.addCustomAction(COMMAND_TOOGLE_FAVORITE,
                getString(R.string.TRANS_HOME_HEADER_FAVORITES),

                if (UserSelectedEntityManager.instance?.isFavorite(
                        currentPlayable.id,
                        currentPlayable.type
                    ) == true
                ) {
                    R.drawable.mytuner_vec_star_filled
                } else {
                    R.drawable.mytuner_vec_star
                })

            // This built PlaybackStateCompat is both the session's playback state and the
            // notification's state.
            val metadataCompat = stateBuilder.build()

            // The album cover from song metadata wins over the playable's own image. An empty
            // string is used when both are missing, and when the subtitle is null.
            val notificationMetadata =
                NotificationPlayableMetadata(
                    currentPlayable.title,
                    currentPlayable.subtitle ?: "",
                    musicMetadata?.albumCoverUrl ?: currentPlayable.imageUrl.orEmpty()
                )

            val playableMetadata =
                mMapServiceToActivity.toMetadata(
                    currentPlayable,
                    playableDuration,
                    musicMetadata, Util.isTv(applicationContext))

            // On TV the session activity is rebuilt on every update, so it opens the player for
            // the item now playing.
            if (Util.isTv(applicationContext)) {
                val resources = applicationContext?.resources

                val intent = Intent(applicationContext, mActivityClass)

                // The intent action depends on whether the playable is a Radio, a PodcastEpisode
                // or a Song.
                val tvIntentAction: String? = resources?.getString(when (currentPlayable) {
                    is Radio -> R.string.tv_now_playing_radio_intent_action
                    is PodcastEpisode -> R.string.tv_now_playing_podcast_ep_intent_action
                    is Song -> R.string.tv_now_playing_song_intent_action
                    else -> -1
                })

                val id: Long = currentPlayable.id
                intent.action = tvIntentAction
                intent.putExtra(resources?.getString(R.string.tv_item_id_extra), id as Serializable)
                intent.putExtra(resources?.getString(R.string.tv_start_player_activity_extra), true)
                // FLAG_UPDATE_CURRENT makes each update overwrite the extras of the existing
                // PendingIntent with the same request code, instead of keeping the first item's
                // id.
                val sessionActivity = PendingIntent.getActivity(applicationContext, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                mediaSessionCompat?.setSessionActivity(sessionActivity)
            }

            // The session is updated before the notification, both from the same playback state.
            updateMediaSession(metadataCompat, playableMetadata)
            updateNotification(
                playerState.state,
                metadataCompat,
                notificationMetadata,
                musicMetadata)
        }
        if (playerState.state == MediaServicePlayerState.STATE_ERROR) {
            reportErrorToUser()
        }
    }

    private fun reportErrorToUser() {
    }

    /**
     * mWasPlaying records whether playback was running at the last loss, so a gain resumes only in
     * that case. For example: playing, then AUDIOFOCUS_LOSS_TRANSIENT sets it true and pauses;
     * AUDIOFOCUS_GAIN then restores volume 1 and plays. Ducking only lowers volume to 0.1 without
     * pausing, and the next gain restores 1.
     */
    private inner class AudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        var mWasPlaying: Boolean = false

        override fun onAudioFocusChange(focusChange: Int) {
            Log.e("AUDIO FOCUS LISTENER", "FOCUS CHANGED")
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.e("AUDIO FOCUS LISTENER", "LOSS")
                    mWasPlaying = presenter?.isPlaying() ?: false
                    presenter?.pause()
                }
                AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                    Log.e("AUDIO FOCUS LISTENER", "GAIN")
                    presenter?.volumeChange(1f)
                    if (mWasPlaying) presenter?.play(null)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Log.e("AUDIO FOCUS LISTENER", "LOSS DUCK")
                    presenter?.volumeChange(0.1f)
                }
                else -> {
                }
            }
        }
    }

    /**
     * API 26 and above use an AudioFocusRequest kept for abandoning later. Older APIs use the
     * stream-based call with the same listener.
     */
    fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mAudioChangeListener).build()
            mAudioManager.requestAudioFocus(mAudioFocusRequest!!)
        } else {
            mAudioManager.requestAudioFocus(
                mAudioChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * On API 26 and above, nothing happens if no request was ever built. On older APIs the
     * listener identifies the request to drop.
     */
    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest != null) mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest!!)
        } else {
            mAudioManager.abandonAudioFocus(mAudioChangeListener)
        }
    }

    /**
     * When no session is cached, it looks up the current one lazily and caches it. A session that
     * is still connecting counts as casting.
     */
    private fun isCasting(): Boolean {
        return if (mCastSession != null) {
            mCastSession?.isConnected == true || mCastSession?.isConnecting == true
        } else {
            mCastSession =
                CastContext.getSharedInstance()?.sessionManager?.currentCastSession
            mCastSession?.isConnected == true || mCastSession?.isConnecting == true
        }
    }

    /**
     * Only start, resume and ending act: they notify the presenter and send the matching
     * broadcast. Every other callback only logs.
     */
    private inner class CastSessionManagerListener : SessionManagerListener<CastSession> {

        override fun onSessionSuspended(session: CastSession?, reason: Int) {
            Log.e("CastSession", "onSessionSuspended")
        }

        override fun onSessionEnded(session: CastSession?, error: Int) {
            Log.e("CastSession", "onSessionEnded")
        }

        override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {
            Log.e("CastSession", "onSessionResumed")
            presenter?.onCastSessionStarted()

            val intent = mBroadcastSenderManager.createCastStartedIntent()
            mBroadcastSenderManager.sendBroadcast(intent)
        }

        override fun onSessionStarting(session: CastSession?) {
            Log.e("CastSession", "onSessionStarting")
        }

        override fun onSessionResuming(session: CastSession?, sessionId: String?) {
            Log.e("CastSession", "onSessionResuming")
        }

        override fun onSessionEnding(session: CastSession?) {
            Log.e("CastSession", "onSessionEnding")
            presenter?.onCastSessionEnded()

            val intent = mBroadcastSenderManager.createCastEndedIntent()
            mBroadcastSenderManager.sendBroadcast(intent)
        }

        override fun onSessionStartFailed(session: CastSession?, error: Int) {
            Log.e("CastSession", "onSessionStartFailed")
        }

        override fun onSessionStarted(session: CastSession?, sessionId: String?) {
            Log.e("CastSession", "onSessionStarted")
            presenter?.onCastSessionStarted()

            val intent = mBroadcastSenderManager.createCastStartedIntent()
            mBroadcastSenderManager.sendBroadcast(intent)

        }

        override fun onSessionResumeFailed(session: CastSession?, error: Int) {
            Log.e("CastSession", "onSessionResumeFailed")
        }
    }

    /**
     * Metadata is set before the playback state. On TV the state is also mirrored into
     * PlayerManager, which is where onCustomAction reads currentState.
     */
    private fun updateMediaSession(
        playbackState: PlaybackStateCompat,
        mediaMetadataCompat: MediaMetadataCompat
    ) {
        mediaSessionCompat?.setMetadata(
            mediaMetadataCompat
        )
        mediaSessionCompat?.setPlaybackState(playbackState)
        if (Util.isTv(applicationContext)) {
            PlayerManager.getInstance()?.currentState = playbackState
        }
    }

    /**
     * Chooses the notification from the service state. Connecting shows loading, paused and error
     * both show the paused notification, playing also passes song metadata, stopped removes it,
     * and idle only logs.
     */
    private fun updateNotification(
        serviceState: Int,
        playbackState: PlaybackStateCompat,
        notificationMetadata: NotificationPlayableMetadata,
        songMetadata: SongMetadata?
    ) {
        when (serviceState) {
            MediaServicePlayerState.STATE_CONNECTING -> {
                notificationHelper?.showLoadingNotification(
                    playbackState,
                    notificationMetadata
                )

            }

            MediaServicePlayerState.STATE_PAUSED -> {
                notificationHelper?.showPausedNotification(
                    playbackState,
                    notificationMetadata
                )
            }

            MediaServicePlayerState.STATE_PLAYING -> {
                notificationHelper?.showPlayingNotification(
                    playbackState,
                    notificationMetadata,
                    songMetadata
                )
            }

            MediaServicePlayerState.STATE_STOPPED -> {
                notificationHelper?.destroyNotification()

                Log.e("STOPPED", "stopped")
            }

            MediaServicePlayerState.STATE_ERROR -> {
                notificationHelper?.showPausedNotification(
                    playbackState,
                    notificationMetadata
                )
            }
            MediaServicePlayerState.STATE_IDLE -> Log.e("IDLE", "idle")
            else -> {
            }
        }
    }

    private fun changeSessionActiveState(state: Boolean) {
        mediaSessionCompat?.isActive = state
    }

    /**
     * Builds the action mask for a PlaybackStateCompat state. For example, STATE_PLAYING outside
     * car mode gives STOP | PAUSE | SEEK_TO | SET_RATING; STATE_BUFFERING falls to the else branch
     * with STOP | PAUSE | PLAY.
     */
    private fun getPlaybackStateActions(state: Int): Long {
        var actions = when (state) {
            PlaybackStateCompat.STATE_STOPPED -> PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY
            PlaybackStateCompat.STATE_PAUSED -> PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PLAY
            PlaybackStateCompat.STATE_PLAYING -> PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_SEEK_TO
            else -> PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY
        }

        //hack para la pantalla de android auto
        if (AutoHelper.isUiCarMode(this)) {
            // In car UI mode both skip actions are added to every state.
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }

        // SET_RATING is always added, whatever the state.
        return actions or PlaybackStateCompat.ACTION_SET_RATING
    }

    /**
     * Maps the presenter's state constants to session states. Idle and any unknown value both
     * become STATE_NONE.
     */
    private fun getPlaybackState(serviceState: Int): Int {
        return when (serviceState) {
            MediaServicePlayerState.STATE_CONNECTING -> PlaybackStateCompat.STATE_CONNECTING
            MediaServicePlayerState.STATE_PAUSED -> PlaybackStateCompat.STATE_PAUSED
            MediaServicePlayerState.STATE_PLAYING -> PlaybackStateCompat.STATE_PLAYING
            MediaServicePlayerState.STATE_STOPPED -> PlaybackStateCompat.STATE_STOPPED
            MediaServicePlayerState.STATE_ERROR -> PlaybackStateCompat.STATE_ERROR
            MediaServicePlayerState.STATE_IDLE -> PlaybackStateCompat.STATE_NONE
            else -> PlaybackStateCompat.STATE_NONE
        }
    }

    /**
     * An alarm radio of "0" plays the last heard station. Any other value is parsed as a radio id
     * and requested from the main repository. The chosen radio is posted to
     * PlayerManager.currentPlayable, and postValue is used because this runs off the main thread.
     */
    private fun processPlayAlarm() {
        val alarmRadio = mPreferences.alarmRadio
        if (alarmRadio == "0") {
            CoroutineScope(Job()).launch {
                val radio = getLastHeardStation()
                // Here the presenter is checked after the lookup completes; in the other branch it
                // is checked before the coroutine starts.
                if (radio != null && presenter != null) {
                    PlayerManager.getInstance()?.currentPlayable?.postValue(radio)
                }
            }
        } else { // Specific radio chosen for the alarm
            if (presenter != null) {
                CoroutineScope(Job()).launch {
                    val lastRadio = mMainRepo.requestRadio(alarmRadio.toLong())
                    PlayerManager.getInstance()?.currentPlayable?.postValue(lastRadio)
                }
            }
        }
    }

    /**
     * Reads the preferences before starting the lookup, then suspends until it finishes. For
     * example, with lastPlayedRadio -1 and no top radio for the country, it returns the first of
     * requestTopRadios(1), or null if that is empty too.
     */
    suspend fun getLastHeardStation(): Radio? {
        // If no RadioView is selected now, but should play one, programatically select an automatic station
        val countryId = mPreferences.currentCountryId
        val lastPlayedRadioId = mPreferences.lastPlayedRadio
        val job = CoroutineScope(Job()).async {
            var radioToPlay: Radio? = null
            if (lastPlayedRadioId != -1L) {
                // Si existe el último RadioView parado, reproducir ese
                radioToPlay = mMainRepo.requestRadio(lastPlayedRadioId)
            } else { // Si no, reproducir el más votado del país, o primero top si no existe
                var radios = mMainRepo.requestTopRadiosForCountry(countryId, 1)
                if (radios.isEmpty()) {
                    radios = mMainRepo.requestTopRadios(1)
                }
                if (radios.isNotEmpty()) {
                    radioToPlay = radios[0]
                }
            }
            radioToPlay
        }
        return job.await()
    }
}
