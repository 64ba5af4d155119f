/*
 * Adapts the player interface onto CastPlaybackController. Playback calls go straight to the
 * engine, while local-only calls (file descriptors, audio sessions, volume, ICY metadata, and the
 * buffering, metadata and audio-session listeners) do nothing or return fixed values. Callers'
 * listeners are only kept in fields. One events object is registered with the engine at
 * construction and reads those fields on every callback, so a listener set or replaced later takes
 * effect without registering again.
 */
package com.garlano.mytunerlib.data.castplayer

import android.content.Context
import app.audio.AudioEngine
import app.cast.CastPlaybackController
import com.garlano.mytunercustomplayer.AbstractMediaPlayer
import java.io.FileDescriptor

/**
 * Plays on the current cast session: the AbstractMediaPlayer face of app.cast.CastPlaybackController.
 * Without a session, prepareAsync reports an error.
 */
class GoogleCastPlayerAdapter(context: Context, onCast: Boolean) : AbstractMediaPlayer {

    private val engine = CastPlaybackController(context, onCast)
    private var onPrepared: AbstractMediaPlayer.OnPreparedListener? = null
    private var onPlayPause: AbstractMediaPlayer.OnPlayPauseListener? = null
    private var onCompletion: AbstractMediaPlayer.OnCompletionListener? = null
    private var onError: AbstractMediaPlayer.OnErrorListener? = null
    private var onSeekComplete: AbstractMediaPlayer.OnSeekCompleteListener? = null

    /**
     * Only five engine callbacks reach callers: loaded becomes prepared, paused becomes
     * play/pause, finished becomes completion, and errors and finished seeks pass through. The
     * engine's own onPrepared and the rest are dropped.
     */
    private val events = object : AudioEngine.PlayerEventListener {
        override fun onLoaded() { onPrepared?.onPrepared() }
        override fun onPaused() { onPlayPause?.onPlayPauseChanged() }
        override fun onFinished() { onCompletion?.onCompletion() }
        // The engine gives a single code, so the extra argument is always 0.
        override fun onError(errorCode: Int) { onError?.onError(errorCode, 0) }
        override fun onSeekCompleted() { onSeekComplete?.onSeekComplete() }
        override fun onPrepared() {}
        override fun onResumed() {}
        override fun onStopped() {}
        override fun onCompleted() {}
        override fun onProgress(position: Int) {}
        override fun onTitleChanged(title: String) {}
        override fun onPlayingChanged(state: Boolean) {}
    }

    /**
     * Registering the one object in all five slots sends every slot's events through the same
     * dispatch above.
     */
    init {
        engine.setEndListener(events)
        engine.setPauseListener(events)
        engine.setSeekListener(events)
        engine.setStateListener(events)
        engine.setQueueListener(events)
    }

    /** The interface's five-argument form carries the cast item: url, title, subtitle, image, type (0 = live). */
    override fun setDataSource(path: String, title: String?, subtitle: String?, imageUrl: String?, type: Int?) {
        engine.streamUrl = path
        engine.itemTitle = title
        engine.subtitle = subtitle
        engine.imageUrl = imageUrl
        engine.mediaType = type
    }

    override fun setDataSource(url: String) = engine.setUrl(url)

    /**
     * File-descriptor sources are ignored; nothing is stored.
     */
    override fun setDataSource(fileDescriptor: FileDescriptor, offset: Long, length: Long) {}

    /**
     * Both session-id getters return 0, and the setter below stores nothing.
     */
    override fun getAudioSessionId(): Int = 0

    override fun setAudioSessionId(sessionId: Int) {}

    override fun prepareAsync() = engine.load()

    override fun start() = engine.start()

    override fun pause() = engine.pause()

    override fun reset() = engine.reset()

    override fun seekTo(timeInMs: Long) = engine.seekTo(timeInMs)

    /**
     * Volume is not forwarded to the engine.
     */
    override fun setVolume(leftVolume: Float, rightVolume: Float) {}

    override fun isPlaying(): Boolean = engine.isPlaying()

    override fun release() = engine.release()

    override fun getDuration(): Long = engine.streamDuration()

    override fun getCurrentPosition(): Long = engine.currentPosition()

    override fun getAudioTrackSessionId(): Int = 0

    /**
     * This adapter gives no ICY metadata; the empty string means none.
     */
    override fun getIcyMetadata(): String = ""

    /**
     * The buffering, metadata and audio-session listeners are not stored, so this adapter never
     * calls them.
     */
    override fun setOnBufferingUpdateListener(bufferingListener: AbstractMediaPlayer.OnBufferingUpdateListener?) {}

    override fun setOnPreparedListener(listener: AbstractMediaPlayer.OnPreparedListener?) { onPrepared = listener }

    override fun setOnPlayPauseListener(listener: AbstractMediaPlayer.OnPlayPauseListener?) { onPlayPause = listener }

    override fun setOnCompletionListener(completionListener: AbstractMediaPlayer.OnCompletionListener?) { onCompletion = completionListener }

    override fun setOnErrorListener(errorListener: AbstractMediaPlayer.OnErrorListener?) { onError = errorListener }

    override fun setOnMetadataListener(metadataListener: AbstractMediaPlayer.OnMetadataListener?) {}

    override fun setOnSeekCompleteListener(seekCompleteListener: AbstractMediaPlayer.OnSeekCompleteListener?) { onSeekComplete = seekCompleteListener }

    override fun setOnAudioSessionListener(audioSessionListener: AbstractMediaPlayer.OnAudioSessionListener?) {}
}
