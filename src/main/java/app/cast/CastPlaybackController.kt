/*
 * Implements AudioEngine on top of a Google Cast session managed by CastManager. Callers first set
 * the stream fields and register listeners through the setters, then call load. load builds a
 * MediaItem and posts a LoadTask to the main thread when a cast session exists. start, pause,
 * seekTo and reset look up the current remote media client and post their work through
 * castManager.runOnMainThread, doing nothing when there is no client. isPlaying, currentPosition
 * and streamDuration read the client directly and fall back to false or -1. CastManager events
 * reach the stored listeners through the inner CastCallbacks, which load installs as
 * castManager.listener.
 */
package app.cast

import android.content.Context
import app.audio.AudioEngine
import com.google.android.gms.cast.MediaStatus

/**
 * AudioEngine backed by a cast session; remote commands are posted to the main thread through
 * castManager.
 */
class CastPlaybackController(
    context: Context,
    enabled: Boolean
) : AudioEngine {

    /**
     * Shared by every method here; its listener, callback, state and main-thread posting all pass
     * through this one instance.
     */
    private val castManager = CastManager(context, enabled)
    private val callbacks: CastCallbacks = CastCallbacks()
    /**
     * load reads these five fields into a new MediaItem each time it runs, so they must be set
     * before load; later changes affect only the next load.
     */
    var streamUrl: String? = null
    var itemTitle: String? = null
    var subtitle: String? = null
    var imageUrl: String? = null
    var mediaType: Int? = null
    /**
     * Each of these fields is filled by exactly one setter whose name differs from the field. For
     * example, setEndListener fills loadedListener, setErrorListener fills endedListener,
     * setQueueListener fills seekCompletedListener and setSeekListener fills finishedListener.
     */
    private var loadedListener: AudioEngine.LoadedListener? = null
    private var pauseListener: AudioEngine.PausedListener? = null
    private var finishedListener: AudioEngine.FinishedListener? = null
    private var errorListener: AudioEngine.ErrorListener? = null
    private var endedListener: AudioEngine.EndedListener? = null
    private var seekCompletedListener: AudioEngine.SeekCompletedListener? = null
    private var sessionListener: AudioEngine.SessionListener? = null
    private var volumeListener: AudioEngine.VolumeListener? = null

    /**
     * Forwards CastManager events to whichever listener is currently stored, and drops the event
     * when that slot is null. A playback-state change is reported to the pause listener, and
     * buffering is reported to the ended listener.
     */
    inner class CastCallbacks : CastManager.Listener {
        override fun onLoaded() {
            loadedListener?.onLoaded()
        }

        override fun onSeekCompleted() {
            seekCompletedListener?.onSeekCompleted()
        }

        override fun onFinished() {
            finishedListener?.onFinished()
        }

        override fun onPlaybackStateChanged() {
            pauseListener?.onPaused()
        }

        override fun onBuffering() {
            endedListener?.onEnded()
        }

        override fun onError(errorCode: Int) {
            errorListener?.onError(errorCode)
        }
    }

    override fun load() {
        val item = CastManager.MediaItem(streamUrl, itemTitle, subtitle, imageUrl, mediaType)
        // The listener must be set before the session check, because the no-session branch reports
        // through castManager.listener.
        castManager.listener = callbacks
        // castContext is only consulted when castInitialized is true; otherwise the session counts
        // as absent and load reports an error instead of posting a load.
        val currentSession =
            if (castManager.castInitialized) castManager.castContext.getSessionManager().currentCastSession else null
        if (currentSession != null) {
            castManager.runOnMainThread(LoadTask(castManager, currentSession, item))
        } else {
            castManager.listener.onError(0)
        }
    }

    override fun isPlaying(): Boolean {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        if (remoteMediaClient == null) {
            return false
        }
        val mediaStatus = remoteMediaClient.mediaStatus
        if (mediaStatus != null) {
            val playerState = mediaStatus.playerState
            // Buffering and loading count as playing, so a stream that is still starting reports
            // true. Any other state, a missing client or a missing status yields false.
            return playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_BUFFERING || playerState == MediaStatus.PLAYER_STATE_LOADING
        }
        return false
    }

    override fun currentPosition(): Long {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        // Returns -1 when no remote client exists, so callers can tell "no session" apart from
        // position 0.
        return if (remoteMediaClient != null) remoteMediaClient.approximateStreamPosition else -1L
    }

    override fun reset() {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        if (remoteMediaClient != null) {
            // The client is captured before posting. Unregistering the callback before stop means
            // that callback no longer receives the status updates the stop produces.
            castManager.runOnMainThread {
                remoteMediaClient.unregisterCallback(castManager.callback)
                remoteMediaClient.stop()
            }
        }
    }

    override fun start() {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        if (remoteMediaClient != null) {
            castManager.runOnMainThread { remoteMediaClient.play() }
        }
    }

    override fun release() {
        // State is released at once on the calling thread. The callback is unregistered later on
        // the main thread, and the client is looked up only when the posted block runs.
        castManager.state.release()
        if (castManager.castInitialized) {
            castManager.runOnMainThread { castManager.getRemoteMediaClient()?.unregisterCallback(castManager.callback) }
        }
    }

    override fun stop() {
    }

    override fun streamDuration(): Long {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        return if (remoteMediaClient != null) remoteMediaClient.streamDuration else -1L
    }

    override fun streamType(): String {
        return ""
    }

    override fun pause() {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        if (remoteMediaClient != null) {
            castManager.runOnMainThread { remoteMediaClient.pause() }
        }
    }

    override fun setStateListener(listener: AudioEngine.ErrorListener?) {
        errorListener = listener
    }

    override fun setEndListener(listener: AudioEngine.LoadedListener?) {
        loadedListener = listener
    }

    override fun setErrorListener(listener: AudioEngine.EndedListener?) {
        endedListener = listener
    }

    override fun setQueueListener(listener: AudioEngine.SeekCompletedListener?) {
        seekCompletedListener = listener
    }

    override fun setSessionListener(listener: AudioEngine.SessionListener?) {
        sessionListener = listener
    }

    override fun setVolumeListener(listener: AudioEngine.VolumeListener?) {
        volumeListener = listener
    }

    override fun setPlaybackListener(listener: AudioEngine.StateListener?) {
    }

    override fun setSeekListener(listener: AudioEngine.FinishedListener?) {
        finishedListener = listener
    }

    override fun setPauseListener(listener: AudioEngine.PausedListener?) {
        pauseListener = listener
    }

    override fun setUrl(url: String?) {
        this.streamUrl = url
    }

    override fun hasUrl(): Boolean {
        // False for both a null and an empty URL.
        return !streamUrl.isNullOrEmpty()
    }


    override fun seekTo(position: Long) {
        val remoteMediaClient = castManager.getRemoteMediaClient()
        if (remoteMediaClient != null) {
            // With no remote client the seek is silently dropped and no seek-completed event
            // follows.
            castManager.runOnMainThread(SeekTask(castManager, position, remoteMediaClient))
        }
    }
}
