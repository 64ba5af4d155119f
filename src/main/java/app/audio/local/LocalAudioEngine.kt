package app.audio.local

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.audio.AudioEngine
import com.garlano.mytunercustomplayer.AbstractMediaPlayerFactory

/**
 * Plays on the device through the ExoPlayer back end and reports to the PlayerEventListener that
 * AudioPlayer hands to the listener setters.
 */
class LocalAudioEngine(context: Context) : AudioEngine {

    private val player = AbstractMediaPlayerFactory.newPlayerInstance(context)
    private var streamUrl: String? = null
    private var events: AudioEngine.PlayerEventListener? = null
    private var prepared = false
    // The ExoPlayer is made off any looper, so it runs on the main one and may only be driven
    // there; the presenter calls from its worker threads, so each call is handed on, in order.
    private val playerThread = Handler(Looper.getMainLooper())

    init {
        player.setOnPreparedListener {
            prepared = true
            // the listener starts playback (the presenter's onPrepared -> startPlayer)
            events?.onPrepared()
        }
        player.setOnPlayPauseListener {
            val playing = player.isPlaying
            events?.onPlayingChanged(playing)
            if (playing) events?.onResumed() else events?.onPaused()
        }
        player.setOnCompletionListener { events?.onCompleted() }
        player.setOnErrorListener { what, _ ->
            events?.onError(what)
            true
        }
        player.setOnMetadataListener { events?.onTitleChanged(it) }
    }

    override fun setUrl(url: String?) {
        streamUrl = url
    }

    override fun getUrl(): String? = streamUrl

    override fun play() {
        // Two play commands close together run two jobs on the service's one delegate: the other
        // job may call this before its own job has set the URL, which then plays it.
        val url = streamUrl ?: return
        reset()
        playerThread.post {
            player.setDataSource(url)
            player.prepareAsync()
        }
    }

    override fun start() {
        playerThread.post { player.start() }
    }

    override fun pause() {
        playerThread.post { player.pause() }
    }

    override fun stop() {
        reset()
        events?.onStopped()
    }

    override fun reset() {
        prepared = false
        playerThread.post { player.reset() }
    }

    override fun release() {
        playerThread.post { player.release() }
    }

    override fun seekTo(position: Long) {
        playerThread.post { player.seekTo(position) }
    }

    override fun isPlaying(): Boolean = player.isPlaying

    override fun isAvailable(): Boolean = prepared

    override fun getCurrentPosition(): Long = player.currentPosition

    override fun getDuration(): Long = player.duration

    override fun getTitle(): String? = player.icyMetadata.ifEmpty { null }

    override fun setPlaybackListener(listener: AudioEngine.StateListener?) {
        events = listener as? AudioEngine.PlayerEventListener
    }
}
