package app.audio.local

import android.content.Context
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
        reset()
        player.setDataSource(streamUrl)
        player.prepareAsync()
    }

    override fun start() = player.start()

    override fun pause() = player.pause()

    override fun stop() {
        reset()
        events?.onStopped()
    }

    override fun reset() {
        prepared = false
        player.reset()
    }

    override fun release() = player.release()

    override fun seekTo(position: Long) = player.seekTo(position)

    override fun isPlaying(): Boolean = player.isPlaying

    override fun isAvailable(): Boolean = prepared

    override fun getCurrentPosition(): Long = player.currentPosition

    override fun getDuration(): Long = player.duration

    override fun getTitle(): String? = player.icyMetadata.ifEmpty { null }

    override fun setPlaybackListener(listener: AudioEngine.StateListener?) {
        events = listener as? AudioEngine.PlayerEventListener
    }
}
