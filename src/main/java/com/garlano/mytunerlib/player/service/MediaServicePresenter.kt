/*
 * Runs the player service's playback logic: public commands become coroutines on this presenter's
 * own scope. Calls into the native player run on NATIVE_PLAYER_DISPATCHER, and view updates run on
 * VIEW_DISPATCHER. Player callbacks reach PresenterPlayerListener, which hands each event to a
 * task object. Streams come from StreamSelector through tryNextStream, which either sets the
 * player's data source or releases device locks and notifies the view. Metadata from a master
 * observable merging server and ICY sources is turned into SongMetadata and sent to the view. The
 * presenter shares lastLoadedStream, loadedPlayable and PlayerManager's current playable with
 * those tasks.
 */
package com.garlano.mytunerlib.player.service

import android.util.Log

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.objects.toMusicMetadata
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunerlib.player.CustomMediaPlayer
import com.garlano.mytunerlib.player.service.android.DeviceLocks
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListener
import com.garlano.mytunerlib.player.service.metadata.RxIcyMetadataObservable
import com.garlano.mytunerlib.player.service.metadata.RxMasterMetadataObservable
import com.garlano.mytunerlib.player.service.metadata.RxServerMetadataObservable
import com.garlano.mytunerlib.player.service.reachability.ReachabilityListener
import com.garlano.mytunerlib.player.service.reachability.ReachabilityVerifier
import com.garlano.mytunerlib.player.service.streams.StreamSelector
import com.garlano.mytunerlib.player.service.sendMetadataToView as sendMetadataToViewTask

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements CoroutineScope so every bare launch here is a child of job and runs on
 * BACKGROUND_DISPATCHER unless another dispatcher is passed.
 */
class MediaServicePresenter(internal var view: MediaServiceView,
                            internal val nativePlayer: CustomMediaPlayer,
                            internal val streamSelector: StreamSelector,
                            private val reachabilityVerifier: ReachabilityVerifier,
                            private val deviceLocks: DeviceLocks,
                            private val equalizerPreferencesListener: EqualizerPreferencesListener,
                            val mainRepo: MainRepository,
                            val podcastRepo: PodcastsRepository,
                            val mPreferences: PreferencesHelper,
                            private val mFavoritesManager: UserSelectedEntityManager)
    : CoroutineScope {

    /**
     * Cleared at the start of each tryNextStream attempt and on error, and set only when a load
     * succeeds.
     */
    internal var lastLoadedStream: StreamSelector.LoadResult? = null
    // The playable whose stream the native player holds; prepareAndPlay saves its position.
    internal var loadedPlayable: Playable? = null
    var mOnBackground: Boolean = false

    private lateinit var playerListener: PresenterPlayerListener

    /**
     * Parent of every coroutine launched through this scope, so cancelling it in onDestroy cancels
     * work still pending.
     */
    private val job: Job = Job()
    /**
     * Holds the metadata subscriptions. clear() disposes them but leaves the container usable, so
     * subscribeMetadataEvents can add to it again afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Both source observables read from mainRepo; the master one is what subscribeMetadataEvents
     * subscribes to.
     */
    var mMasterMetadataObservable = RxMasterMetadataObservable(RxServerMetadataObservable(mainRepo),
                                                               RxIcyMetadataObservable(mainRepo))

    /**
     * Attaches the player listener before any playback can start, and forwards each equalizer
     * preset change straight to the native player.
     */
    init {
        configurePlayerObservables()
        equalizerPreferencesListener.subscribe {
            nativePlayer.setEqualizerPreset(it)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = job + BACKGROUND_DISPATCHER + CoroutineName("PresenterBackground")

    /**
     * Stops the equalizer and metadata feeds and cancels queued tasks first. The listener is
     * detached before stop and release so that teardown callbacks never reach this presenter.
     */
    fun onDestroy() {
        equalizerPreferencesListener.unsubscribe()
        compositeDisposable.clear()

        job.cancel()

        deviceLocks.release()
        unregisterPlayerListener()
        nativePlayer.stop()
        nativePlayer.release()
    }

    /**
     * Hands the work to the two-argument overload inside a background coroutine; play and stop
     * follow the same pattern.
     */
    fun prepareAndPlay(currentPlayable: Playable) {
        launch {
            prepareAndPlay(currentPlayable, this)
        }
    }

    fun play(currentPlayable: Playable?) {
        launch {
            playStreams(currentPlayable, this)
        }
    }

    /**
     * Runs on the native player dispatcher instead of the background one, like seekTo and
     * startPlayer.
     */
    fun pause() {
        launch(NATIVE_PLAYER_DISPATCHER) {
            Pause(this@MediaServicePresenter).run(this)
        }
    }

    fun stop() {
        launch {
            stopPlayback(this)
        }
    }

    /**
     * Runs synchronously on the caller's thread, as the cast session calls below do.
     */
    fun volumeChange(volume: Float) {
        nativePlayer.setVolume(volume)
    }

    fun onCastSessionStarted() {
        nativePlayer.onCastSessionStarted()
    }

    fun onCastSessionEnded() {
        nativePlayer.onCastSessionEnded()
    }

    fun seekTo(position: Long) {
        launch(NATIVE_PLAYER_DISPATCHER) {
            nativePlayer.seekTo(position)
        }
    }

    fun isPlaying() : Boolean {
        return nativePlayer.isPlaying
    }

    fun currentPosition() : Long {
        return nativePlayer.currentPosition
    }

    /**
     * The reachability result arrives later through the listener and is shown on the view. The
     * locks taken here are released by runPostStreamTasks.
     */
    internal fun runPreStreamTasks() {
        testNetworkReachability()
        deviceLocks.acquire()
    }

    internal fun runPostStreamTasks() {
        deviceLocks.release()
    }

    private fun testNetworkReachability() {
        reachabilityVerifier.verify(object : ReachabilityListener {
            override fun onNetworkReachable() {
                view.showNetworkReachability(true)
            }

            override fun onNetworkUnreachable() {
                view.showNetworkReachability(false)
            }
        })
    }

    private fun configurePlayerObservables() {
        playerListener = PresenterPlayerListener()

        registerPlayerListener()
    }

    private fun registerPlayerListener() {
        nativePlayer.setListener(playerListener)
    }

    private fun unregisterPlayerListener() {
        nativePlayer.setListener(null)
    }

    /**
     * onPrepared starts playback immediately and buffering updates are ignored. Play/pause changes
     * and seek completion are handled on the view dispatcher, while completion and errors run on
     * the background dispatcher.
     */
    inner class PresenterPlayerListener : CustomMediaPlayer.MediaPlayerListener {
        /**
         * Gives the task classes access to the outer presenter.
         */
        internal val presenter: MediaServicePresenter get() = this@MediaServicePresenter

        override fun onPrepared(mp: CustomMediaPlayer) {
            Log.d(TAG, ">>> onPrepared() =>   isPlaying=" + mp.isPlaying)
            startPlayer()
        }

        override fun onPlayPauseChanged(mp: CustomMediaPlayer) {
            launch(VIEW_DISPATCHER) {
                PresenterPlayerListenerOnPlayPauseChanged(this@PresenterPlayerListener, mp).run(this)
            }
        }

        override fun onBufferingUpdate(mp: CustomMediaPlayer, percent: Int) {

        }

        override fun onCompletion(mp: CustomMediaPlayer) {
            launch {
                PresenterPlayerListenerOnCompletion(this@PresenterPlayerListener, mp).run(this)
            }
        }

        override fun onError(mp: CustomMediaPlayer, what: Int, extra: Int) {
            Log.d(TAG, ">>> onError()")
            launch {
                PresenterPlayerListenerOnError(this@PresenterPlayerListener).run(this)
            }
        }

        override fun onSeekComplete(mp: CustomMediaPlayer) {
            launch(VIEW_DISPATCHER) {
                PresenterPlayerListenerOnSeekComplete(this@PresenterPlayerListener, mp).run(this)
            }
        }
    }

    /**
     * Uses the current playable's id, or -1 when PlayerManager or its playable is absent. Each
     * emission is converted on an io thread and then relaunched on this scope before reaching the
     * view.
     */
    internal fun subscribeMetadataEvents() {
        val playerManager = PlayerManager.getInstance()
        val currentId = playerManager?.currentPlayable?.value?.id ?: -1

        val disposable =
            mMasterMetadataObservable.observeMetadata(nativePlayer, currentId, mPreferences.currentCountryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    val song : SongMetadata = it.toMusicMetadata()
                    sendMetadataToView(song)
                }

        compositeDisposable.add(disposable)
    }

    /**
     * Clears every disposable in the container, which in this class are only the metadata
     * subscriptions.
     */
    internal fun unsubscribeMetadataEvents() {
        compositeDisposable.clear()
    }

    /**
     * The listener is detached during reset so that reset cannot fire callbacks into the
     * presenter, then attached again for the next prepare.
     */
    internal fun resetPlayerBeforePrepare() {
        unregisterPlayerListener()

        nativePlayer.reset()

        registerPlayerListener()
    }

    internal fun startPlayer() {
        launch(NATIVE_PLAYER_DISPATCHER) {
            startPlayingWithNativePlayer(this)
        }
    }

    private fun sendMetadataToView(metadata: SongMetadata) {
        launch {
            sendMetadataToViewTask(metadata)
        }
    }

    /**
     * For example, a RESULT_SUCCESS with a selected stream stores the result and sets the data
     * source on the native player dispatcher. A RESULT_ERROR leaves lastLoadedStream null,
     * releases the locks and notifies the view on its dispatcher.
     */
    internal suspend fun tryNextStream() {
        lastLoadedStream = null

        val result = streamSelector.loadNextStream()
        when (result.resultType) {
            StreamSelector.LoadResult.RESULT_SUCCESS -> {
                lastLoadedStream = result

                withContext(NATIVE_PLAYER_DISPATCHER) {
                    // Resolves to the one-argument playStream; if selectedStream is null, nothing
                    // is set.
                    result.selectedStream?.let(::playStream)
                }
            }

            StreamSelector.LoadResult.RESULT_ERROR -> {
                lastLoadedStream = null

                runPostStreamTasks()
                // The view is notified only when PlayerManager has a current playable.
                PlayerManager.getInstance()?.currentPlayable?.value?.let {
                    withContext(VIEW_DISPATCHER) {
                        notifyTryNextStream(it)
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no PlayerManager or no next playlist item, and true once
     * playback of the next item has been launched.
     */
    internal fun playNext() : Boolean {
        val currentPlaying = PlayerManager.getInstance() ?: return false

        val next = currentPlaying.getNextInPlaylist() ?: return false

        if (next is Radio) {
            next.subtitle = currentPlaying.getSubtitleForRadio(next.id)
        }

        // postValue updates the LiveData asynchronously, so next is passed directly to
        // prepareAndPlay rather than read back from currentPlayable.
        currentPlaying.currentPlayable.postValue(next)

        prepareAndPlay(next)
        return true
    }

    private fun playStream(streamToPlay: String) {
        // Returns silently when there is no current playable.
        val currentPlayable = PlayerManager.getInstance()?.currentPlayable?.value ?: return

        playStream(streamToPlay, currentPlayable)
    }

    private fun playStream(streamToPlay: String, playable: Playable) {
        loadedPlayable = playable
        nativePlayer.setDataSource(streamToPlay, playable)
    }

    /**
     * Playables that are UserSelectedEntity toggle by their own id and type. Podcast episodes
     * toggle their parent podcast, and an episode with a null podcastId changes nothing.
     */
    fun toggleCurrentFavorite() {
        val currentPlayable = PlayerManager.getInstance()?.currentPlayable?.value

        val currentFavorite = currentPlayable as? UserSelectedEntity
        if (currentFavorite != null) {
            if (!mFavoritesManager.isFavorite(currentFavorite.id, currentFavorite.type)) {
                mFavoritesManager.addFavorite(currentFavorite)
            } else {
                mFavoritesManager.removeFavorite(currentFavorite, true)
            }

            return
        }

        // Episodes are favorited through their parent podcast
        val currentEpisode = currentPlayable as? PodcastEpisode
        if (currentEpisode != null) {
            val podcastId = currentEpisode.podcastId
            if (podcastId != null) {
                if (!mFavoritesManager.isFavorite(podcastId, 1)) {
                    mFavoritesManager.addPodcastFavorite(podcastId)
                } else {
                    mFavoritesManager.removePodcastFavorite(podcastId)
                }

                return
            }
        }
    }
}
