package n4

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.repository.MainRepository
import app.repository.PodcastsRepository
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.managers.DownloadManager
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import kotlinx.coroutines.Job
import io.reactivex.disposables.CompositeDisposable
import app.playback.service.PlaybackController
import app.playback.service.PlaybackListenerAdapter
import app.playback.service.TimedCommand
import app.playback.service.sendMetadataToPlayerManager
import app.playback.service.sendMetadataToView
import app.schedule.NowPlaying
import app.playback.service.TryNextStreamJob
import app.playback.service.TryNextStreamNotifier
import app.playback.service.onErrorHandler
import app.playback.service.prepareAndPlay
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.AudioPlayer
import devicelock.DeviceLock
import equalizer.PresetSource
import app.metadata.MetadataRequest
import app.util2.ToastRunnable
import app.metadata.RxIcyMetadataObservable
import app.metadata.RxServerMetadataObservable
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.player.service.reachability.ReachabilityVerifier
import playqueue.Navigator
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope, so every bare launch here runs on Dispatchers.IO under job unless a
 * dispatcher is given. The init block hands the player this presenter's listener, so player
 * callbacks arrive in PresenterPlayerListener.
 */
class MediaServicePresenter constructor(
    var view: PlaybackController,
    val player: AudioPlayer,
    val playlist: Navigator,
    val reachabilityVerifier: ReachabilityVerifier,
    val deviceLock: DeviceLock,
    val presetSource: PresetSource,
    mainRepo: MainRepository,
    val podcastStore: PodcastsRepository,
    private val settings: PreferencesHelper,
    private val libraryStore: UserSelectedEntityManager,
    private val broadcaster: AppBroadcaster?
): CoroutineScope {

    /**
     * Combines server and ICY metadata sources built from the same repository; startPlayerStats
     * subscribes to it once the player starts.
     */
    private val dataSource = MetadataRequest(
        RxServerMetadataObservable(mainRepo),
        RxIcyMetadataObservable(mainRepo)
    )

    /**
     * Holds a type-0 step while TryNextStreamJob runs it. play starts a new request only while
     * this is null; otherwise play can only resume a paused item. stop and prepareAndPlay reset it
     * to null.
     */
    var pendingRequest: Navigator.Step? = null

    /** The item whose stream the player holds, set as the stream is loaded; prepareAndPlay saves its progress. */
    var loadedItem: Playable? = null

    /**
     * Parent of every coroutine launched here. The getter builds a new context on each access by
     * adding IO and a name to this same job.
     */
    val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO + CoroutineName("PresenterBackground")

    /**
     * Set true by pause and by onPlayPauseChanged when the player is not playing, and false by a
     * new play request, by stop and on playing. play reads it to decide whether a repeated call
     * resumes.
     */
    private var paused = false
    /**
     * Read here only in onCompletion. There, true sends completion to the manager's next playable,
     * or to stop if there is none.
     */
    var wasPlaying = false
    /** Flipped by the service's COMMAND_ON_DISCONNECTED. */
    var isStarted = false
    /**
     * Created with the presenter and assigned to the player in init.
     */
    val playerListener = PresenterPlayerListener()

    init {
        player.listener = playerListener
        // A preset of -1 as a Short turns the equalizer off. Any other value is applied and then
        // enabled, so a preset of 2 gives usePreset(2) followed by setEnabled(true). A throw from
        // usePreset is logged and skips the enable call.
        presetSource.setPresetListener { preset ->
            if (preset != (-1).toShort()) {
                try {
                    player.equalizer?.usePreset(preset.toShort())
                    player.equalizer?.setEnabled(true)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    Log.e("EQUALIZER", "invalid preset")
                }
            } else {
                player.equalizer?.setEnabled(false)
            }
        }
    }

    // Rx subscriptions of the metadata requests, cleared on pause and stop
    val disposables = CompositeDisposable()

    /**
     * A null playable falls back to the current item. If there is none either, currentRadio is posted as
     * the current item and nothing plays.
     */
    fun play(playable: Playable?) = launch {
        // Reachability is checked and the device lock is acquired on every call, before the
        // pending check. A resume-only call therefore takes the lock as well.
        reachabilityVerifier.verify(PlaybackListenerAdapter(this@MediaServicePresenter))
        deviceLock.acquire()

        if(pendingRequest == null) { // If no pending requests, we can start new playing request
            // The view is notified on Main with the argument as given, which can still be null,
            // before the fallback below resolves it.
            launch(Dispatchers.Main) { playNotify(playable) }
            var targetMedia = playable
            if(targetMedia == null) targetMedia = PlayerManager.instance?.currentItem?.value
            if(targetMedia == null) {
                PlayerManager.instance?.currentItem?.postValue(PlayerManager.instance?.currentRadio)
                return@launch
            }
            // Each playable type maps to an ordered list of stream candidates for the navigator. A
            // MyBurst with an ad puts adUrl first, so it is tried before the stream. A null stream
            // URL becomes an empty string, and an unknown type gives an empty list.
            val streams = when(targetMedia) {
                is CustomRadio -> listOf(targetMedia.streamUrl ?: "")
                is MyBurst -> if(targetMedia.burst?.isAdAvailable==true)
                    listOf(targetMedia.adUrl, targetMedia.streamUrl ?: "") else listOf(targetMedia.streamUrl?: "")
                is Radio -> {
                    val radioId = targetMedia.id
                    val last = settings.getLockedRadioId()
                    // When the stored locked-radio id is 187 and a different radio is requested, a
                    // toast is shown and the view gets TimedCommand(-1). The method then returns
                    // without loading any stream.
                    if (last == 187L && radioId != last) {
                        val message = MyTunerApp.getInstance().lockedRadioMessage
                        showToast(MyTunerApp.getInstance().applicationContext, message)
                        view.play(TimedCommand(-1, 0L), targetMedia, 0L, null)
                        return@launch
                    }
                    // the decoded stream URLs (decodeUrl) stand in the tracks' labels
                    targetMedia.tracks.map { it.label ?: "" }
                }
                is PodcastEpisode -> {
                    val downloads = DownloadManager.getInstance()
                    // A downloaded episode plays from its local URL only while the player is not
                    // prepared, and falls back to streamUrl if the local URL is null.
                    if (downloads != null && downloads.isDownloaded(targetMedia.id) && !player.prepared) arrayListOf(downloads.getDownloadedEpisodeUrl(targetMedia.id)
                        ?: targetMedia.streamUrl) else arrayListOf(targetMedia.streamUrl)
                }
                is Song -> arrayListOf(targetMedia.streamUrl ?: "")
                else -> listOf<String>()
            }
            // Replaces the candidate list. prepareAndPlay then takes the first candidate through
            // playlist.next().
            playlist.setItems(streams)
            paused = false
            prepareAndPlay()
        }else{
            // With a request pending, the call only resumes from pause. A Radio reloads its stream
            // through startPlayback, and any other type restarts the existing player through
            // startPlayer.
            if (paused) {
                val currentPlayable = PlayerManager.instance?.currentItem?.value
                if(currentPlayable is Radio) startPlayback(playable)
                else startPlayer()
            }
        }
    }

    /**
     * Sends TimedCommand(1) with zero position and duration.
     */
    private fun playNotify(playable: Playable?) {
        view.play(TimedCommand(1, 0L), playable, 0L, null)
    }

    /**
     * Launches on the presenter scope (IO) and calls the two-argument prepareAndPlay imported from
     * app.playback.service, not the member below.
     */
    private fun startPlayback(playable: Playable?) {
        launch {
            prepareAndPlay(playable, false)
        }
    }

    /**
     * Steps of type 0 are marked pending and played. Type 1 means the navigator has no more
     * streams: the device locks are released and onStreamsExhausted runs on Main. A null step id for
     * MyBurst moves on to the next playable instead.
     */
    suspend fun prepareAndPlay() {
        // Cleared first, so a step of any type other than 0 leaves no pending request.
        pendingRequest = null
        val nextStep = playlist.next()
        // With a null id, a MyBurst moves on to the manager's next playable and returns early. Any
        // other item logs the error, stores the error flag, and still falls through to the type
        // check below.
        if(nextStep.id == null) {
            when (PlayerManager.instance?.currentItem?.value) {
                is MyBurst -> {
                    resumeCurrent()
                    return
                }
            }

            Log.e("error" ,"error playing radio")
            MyTunerApp.logEvent("ERROR", null)
            settings.putBoolean(settings.playbackErrorKey, true)
        }

        when (nextStep.type) {
            0 -> {
                // Set before the job runs, so play calls arriving meanwhile take the resume branch
                // instead of starting a second request.
                pendingRequest = nextStep
                // withContext suspends until the job finishes on Default, so prepareAndPlay
                // returns only after this attempt.
                withContext(Dispatchers.Default) { TryNextStreamJob(nextStep, this@MediaServicePresenter).run() }
            }
            1 -> {
                pendingRequest = null
                // Releases the lock that play acquired, since no stream is left to try.
                deviceLock.release()
                PlayerManager.instance?.currentItem?.value?.let {
                    // Runs only when a current item exists; otherwise nothing is notified.
                    withContext(Dispatchers.Main) { TryNextStreamNotifier(this@MediaServicePresenter, it).run() }
                }
            }
        }
    }

    /**
     * clear disposes every metadata subscription but keeps the container usable, so a later
     * startPlayerStats can add to it again.
     */
    fun cancelJobs() {
        disposables.clear()
    }

    fun pause() {
        launch(Dispatchers.Default) {
            cancelJobs()
            deviceLock.release()
            // A podcast's position and duration are saved before the player is paused, while
            // currentPosition still reflects playback.
            val currentPlayable = PlayerManager.instance?.currentItem?.value
            if(currentPlayable is PodcastEpisode) {
                currentPlayable.currentTime = player.currentPosition
                podcastStore.updatePodcastEpisodeTime(currentPlayable, player.duration)
            }
            // Pausing the player and notifying the view run as separate child coroutines on
            // Default and Main. paused is set in the parent without waiting for them.
            launch(Dispatchers.Default) { pausePlayer() }
            launch(Dispatchers.Main) { pausedNotify() }
            paused = true
            MyTunerApp.getInstance().analyticsManager.logEvent("MEDIA", "STOPPED", "", 0)
        }
    }


    /**
     * A Radio is paused through pauseStream. Other items pause the delegate and the media player,
     * and the media-player path calls onPlayPauseChanged itself, which pushes the new state to the
     * view.
     */
    private fun pausePlayer(){
        val currentPlayable = PlayerManager.instance?.currentItem?.value
        if (currentPlayable is Radio) {
            player.pauseStream()
        } else {
            player.playerDelegate?.pausePlayback()
            player.mediaPlayer?.apply {
                pause()
                player.listener?.onPlayPauseChanged(player)
            }
        }
    }

    /**
     * Sends TimedCommand(3) for the current item, or nothing if there is none.
     */
    private fun pausedNotify(){
        PlayerManager.instance?.currentItem?.value?.let {
            view.play(TimedCommand(3, 0L), it, 0L, null)
        }
    }

    /**
     * Takes the manager's nextPlayable, fills a Radio's subtitle from the repository, posts it as
     * the current item and starts its playback. Returns true only when a next playable existed;
     * callers use false to decide to stop.
     */
    suspend fun resumeCurrent(): Boolean{
        val manager = PlayerManager.instance
        if (manager != null) {
            val nextPlayable = manager.nextPlayable
            if(nextPlayable!=null) {
                if(nextPlayable is Radio) {
                    val id = nextPlayable.id
                    nextPlayable.subtitle = manager.radiosRepository.getRadioSubtitle(id)
                }
                manager.currentItem.postValue(nextPlayable)
                startPlayback(nextPlayable)
                return true
            }
        }
        return false
    }

    fun stop() {
        launch {
            cancelJobs()
            // Cleared so the next play call starts a fresh request instead of only resuming.
            pendingRequest = null
            paused = false
            deviceLock.release()
            val currentPlayable = PlayerManager.instance?.currentItem?.value
            if(currentPlayable is PodcastEpisode) {
                currentPlayable.currentTime = player.currentPosition
                podcastStore.updatePodcastEpisodeTime(currentPlayable, player.duration)
            }
            // Saved above; the reset player no longer holds its position.
            loadedItem = null
            // Reset runs on Default as a child coroutine, after loadedItem has been cleared.
            launch(Dispatchers.Default) { resetPlayer() }
            launch(Dispatchers.Main) { stoppedNotify() }
            paused = false
            MyTunerApp.getInstance().analyticsManager.logEvent("MEDIA", "STOPPED", "", 0)
        }
    }

    /**
     * Resets both players; either may be null, in which case that call is skipped.
     */
    private fun resetPlayer() {
        player.playerDelegate?.reset()
        player.mediaPlayer?.reset()
    }

    /**
     * Sends TimedCommand(4) for the current item, or nothing if there is none.
     */
    private fun stoppedNotify() {
        PlayerManager.instance?.currentItem?.value?.let {
            view.play(TimedCommand(4, 0L), it, 0L, null)
        }
    }

    fun startPlayer() {
        launch(Dispatchers.Default) {
            // The player counts as prepared when the delegate reports it is available, or, without
            // a delegate, when the media player has track info. With both null, isNullOrEmpty on
            // the null trackInfo gives true, so isPrepared is false.
            val isPrepared = player.playerDelegate?.isAvailable() ?: !player.mediaPlayer?.trackInfo.isNullOrEmpty()

            // An unprepared player reloads the current item through startPlayback instead of
            // starting.
            if(!isPrepared) {
                PlayerManager.instance?.currentItem?.value?.let {
                    startPlayback(it)
                }
                return@launch
            }

            player.playerDelegate?.start()
            player.mediaPlayer?.apply {
                start()
                player.listener?.onPlayPauseChanged(player)
            }

            // The metadata subscription starts only after the player is started, as a child
            // coroutine on IO.
            launch { startPlayerStats() }
        }
    }

    private fun startPlayerStats() {
        // With no current item the metadata request uses the id -1.
        val id = PlayerManager.instance?.currentItem?.value?.id ?: -1L
        val metadata = dataSource.observeMetadata(id, player, settings.getCurrentCountryCode())
        // Each change becomes the manager's current song and the view's now-playing line.
        val observer = metadata.subscribe({ response ->
            sendMetadataToPlayerManager(Song(response.itunesSongId, response.song, response.albumCoverUrl, true, response.artist, null,
                previewUrl = response.itunesPreviewStream, countryCode = response.countryCode))
            sendMetadataToView(NowPlaying(response.artist, response.song, response.albumCoverUrl, response.rawMetadata ?: ""))
        }, { it.printStackTrace() })
        // Added to disposables so pause and stop end it through cancelJobs.
        disposables.add(observer)
    }

    /**
     * Entities toggle by their own id and type. A podcast episode is checked and toggled as its
     * podcast (type 1); an episode without a podcast id is left unchanged.
     */
    fun toggleFavorite() {
        // The safe cast gives null for any item that is not a UserSelectedEntity, which sends
        // podcast episodes to the branch below.
        val entity = PlayerManager.instance?.currentItem?.value as? UserSelectedEntity
        if (entity != null) {
            if (libraryStore.isFavorite(entity.id, entity.type)) {
                libraryStore.removeFavorite(entity.id, entity.type)
            } else {
                libraryStore.addFavorite(entity, true)
            }
        } else {
            val episode = PlayerManager.instance?.currentItem?.value as? PodcastEpisode
            if (episode != null) {
                val podcastId = episode.podcastId
                if (podcastId != null) {
                    if (libraryStore.isFavorite(podcastId, 1)) {
                        libraryStore.removePodcastFavorite(podcastId)
                    } else {
                        libraryStore.addPodcastFavorite(podcastId)
                    }
                }
            }
        }
    }

    /**
     * An inner class, so its callbacks use the presenter's scope, view and paused flag.
     */
    inner class PresenterPlayerListener: AudioPlayer.PlayerListener {
        override fun onPrepared(mp: AudioPlayer) {
            // Marks the start: a Radio's createdAt or an episode's lastPlayedDate is stamped with
            // the current time, and the view gets TimedCommand(2) with the real duration.
            MyTunerApp.getInstance().analyticsManager.logEvent("MEDIA", "STARTED", PlayerManager.instance?.currentItem?.value?.let { it.javaClass.simpleName } ?: "Unknown", 0)
            if(PlayerManager.instance?.currentItem?.value is Radio)
                PlayerManager.instance?.currentRadioItem?.createdAt = Calendar.getInstance().time
            else if(PlayerManager.instance?.currentItem?.value is PodcastEpisode)
                (PlayerManager.instance?.currentItem?.value as PodcastEpisode).lastPlayedDate = Calendar.getInstance().time

            PlayerManager.instance?.setLiked(true)
            MyTunerApp.logEvent("SUCCESS", null)

            val currentPlayable = PlayerManager.instance?.currentItem?.value
            if (currentPlayable is PodcastEpisode) MyTunerApp.logEvent("LISTENED_TO_PODCAST", null)
            view.play(TimedCommand(2, 0L), currentPlayable, mp.duration, null)
            broadcaster?.sendBroadcast(Intent("show-rater"))
            // The play count is read and written back one higher, so a stored 4 becomes 5.
            val playedCount = settings.getInt(settings.playCountKey)
            settings.putInt(settings.playCountKey, playedCount+1)
            // Starts playback and the metadata subscription, or reloads the item if startPlayer
            // does not find the player prepared.
            startPlayer()
        }

        override fun onBuffering(mp: AudioPlayer) {
        }

        override fun onPlayPauseChanged(mp: AudioPlayer) {
            launch(Dispatchers.Main){
                // Keeps paused in step with the player, so play's resume branch sees the real
                // state. Code 2 is sent when playing and 3 otherwise.
                val playedEvent = if (mp.isPlaying()) {
                    paused = false
                    2
                } else {
                    paused = true
                    3
                }
                // With no current item, paused is still updated but the view is not told.
                val currentPlayable = PlayerManager.instance?.currentItem?.value ?: return@launch
                try {
                    val duration = mp.duration
                    view.play(TimedCommand(playedEvent, mp.currentPosition), currentPlayable, duration, null)
                } catch (t: Throwable) {
                    // If reading the duration throws, the same event is sent with a duration of 0.
                    view.play(TimedCommand(playedEvent, mp.currentPosition), currentPlayable, 0L, null)
                }
            }
        }

        override fun onSeekComplete(mp: AudioPlayer) {
            launch(Dispatchers.Main){
                val currentPlayable = PlayerManager.instance?.currentItem?.value ?: return@launch
                val playedEvent = if(mp.isPlaying()) 2 else 3
                val newEvent = TimedCommand(playedEvent, mp.currentPosition)

                view.play(newEvent, currentPlayable, mp.duration, null)
            }
        }

        /**
         * Checks run in order. With no current item, the view gets TimedCommand(0). A Radio or
         * MyBurst tries its next stream candidate. If wasPlaying is set, or playOrder is 1,
         * playback goes to the next playable or stops. Otherwise the manager's playlist advances,
         * and playback stops when playNextInPlaylist returns false.
         */
        override fun onCompletion(mp: AudioPlayer) {
            launch {
                val manager = PlayerManager.instance
                if(manager?.currentItem?.value == null){
                    launch(Dispatchers.Main) {
                        view.play(TimedCommand(0, 0L), null, mp.duration, null)
                    }
                    return@launch
                }

                if(manager.currentItem.value is Radio || manager.currentItem.value is MyBurst){
                    prepareAndPlay()
                    return@launch
                }

                if(wasPlaying){
                    if(resumeCurrent()) return@launch
                    stop()
                    return@launch
                }

                if (manager.playOrder == 1){
                    if (!resumeCurrent()) stop()
                }
                else if(!manager.playNextInPlaylist())
                    stop() }
        }

        override fun onError(mp: AudioPlayer) {
            launch {
                // Error handling is handed to onErrorHandler inside a coroutine on IO.
                onErrorHandler(this@MediaServicePresenter)
            }
        }

    }

    private fun showToast(context: Context, text: String) {
        // Posted to the main looper because callers run on IO coroutines.
        Handler(Looper.getMainLooper()).post(ToastRunnable(context, text, 1))
    }
}
