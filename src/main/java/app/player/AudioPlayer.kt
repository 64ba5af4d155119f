/*
 * Puts one set of controls and one PlayerListener over two backends, an AudioEngine delegate and
 * an Android MediaPlayer, either of which may be null. Commands go to every backend that is set,
 * while queries take the delegate's answer and fall back to the MediaPlayer. MediaPlayer callbacks
 * arrive through the listener fields and engine callbacks through playbackEvents, and both report
 * this AudioPlayer. release() frees only the optional Equalizer.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.support.v4.media.session.PlaybackStateCompat
import app.norvinia.BurstProvider
import app.coroutines.PlayerManager
import app.audio.AudioEngine
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

class AudioPlayer(val context: Context, val settings: PreferencesHelper) {

    interface PlayerListener {
        fun onPrepared(mp: AudioPlayer)
        fun onBuffering(mp: AudioPlayer)
        fun onPlayPauseChanged(mp: AudioPlayer)
        fun onSeekComplete(mp: AudioPlayer)
        fun onCompletion(mp: AudioPlayer)
        fun onError(mp: AudioPlayer)
    }


    var playerDelegate: AudioEngine? = null
    var mediaPlayer: MediaPlayer? = null
    var equalizer: Equalizer? = null
    var prepared: Boolean = false
    var listener: PlayerListener? = null
    /**
     * Assigning a listener sends it the delegate's current title at once, if there is one. A
     * listener set after the title arrived still gets it.
     */
    var titleListener: TitleListener? = null
        set(value) {
            field = value
            val title = playerDelegate?.title
            if (title != null) {
                field?.onTitleChanged(this, title)
            }
        }
    /**
     * Register this with the AudioEngine. Because it is an inner class, it reads the current
     * listeners each time a callback fires.
     */
    val playbackEvents = PlayerEventRelay()
    // The MediaPlayer's callbacks, handed on to the listener
    val preparedListener = MediaPlayer.OnPreparedListener { listener?.onPrepared(this) }
    val completionListener = MediaPlayer.OnCompletionListener { listener?.onCompletion(this) }
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    val errorListener = MediaPlayer.OnErrorListener { _, _, _ -> listener?.onError(this); true }
    val bufferingListener = MediaPlayer.OnBufferingUpdateListener { _, _ -> listener?.onBuffering(this) }
    val seekCompleteListener = MediaPlayer.OnSeekCompleteListener { listener?.onSeekComplete(this) }

    interface TitleListener {
        fun onTitleChanged(player: AudioPlayer, title: String)
    }

    /**
     * Disables the equalizer before freeing it. Setting the field to null makes repeat calls do
     * nothing.
     */
    fun release() {
        equalizer?.enabled = false
        equalizer?.release()
        equalizer = null
    }

    fun reset() {
        playerDelegate?.reset()
        mediaPlayer?.reset()
    }

    fun stop() {
        playerDelegate?.stop()
        mediaPlayer?.stop()
    }

    /** A live stream pauses on whichever player holds it. */
    fun pauseStream() {
        playerDelegate?.pausePlayback()
        mediaPlayer?.pause()
    }

    /**
     * A delegate that is set decides, even when it answers false. The MediaPlayer is asked only
     * when there is no delegate.
     */
    fun isPlaying() = playerDelegate?.isPlaying() ?: mediaPlayer?.isPlaying ?: false

    val currentPosition: Long get() = playerDelegate?.getCurrentPosition()
        ?: mediaPlayer?.currentPosition?.toLong()
        ?: -1

    /**
     * Reports 0 while the shared PlayerManager state is error, connecting or stopped. Otherwise it
     * uses the same fallback as currentPosition, down to -1. A null PlayerManager.instance also
     * takes the fallback.
     */
    val duration: Long get() {
        val state = PlayerManager.instance?.playbackState?.state
        return when (state) {
            PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.STATE_CONNECTING, PlaybackStateCompat.STATE_STOPPED -> {
                0
            }
            else -> playerDelegate?.getDuration()
                ?: mediaPlayer?.duration?.toLong()
                ?: -1
        }
    }

    /**
     * Replaces any earlier equalizer, attaching a new one at priority 0 to the session. A stored
     * preset of -1 leaves it created but disabled. A link error or runtime exception at any step
     * releases it, so equalizer ends up null.
     */
    fun enableEqualizer(sessionId: Int) {
        try {
            release()
            equalizer = Equalizer(0, sessionId)
            val preset = settings.getEqualizerPreset().toShort()
            if(preset != (-1).toShort()){
                equalizer?.usePreset(preset)
                equalizer?.enabled = true
            } else {
                equalizer?.enabled = false
            }
        } catch (e: UnsatisfiedLinkError) {
            release()
        } catch (e: RuntimeException) {
            release()
        }
    }


    /**
     * Forwards engine callbacks to the outer player's listener; onProgress drops the position.
     */
    inner class PlayerEventRelay : AudioEngine.OnTitleChangedListener, AudioEngine.OnProgressListener,
        AudioEngine.OnPausedListener, AudioEngine.OnResumedListener,
        AudioEngine.OnCompletedListener,
        AudioEngine.OnPreparedListener, AudioEngine.PlayerEventListener,
        AudioEngine.OnPlayingChangedListener,
        AudioEngine.OnStoppedListener {

        /**
         * Starts or stops the norvinia library along with playback.
         */
        override fun onPlayingChanged(state: Boolean) {
            if (state) {
                BurstProvider.instance?.norviniaLibrary?.start()
            } else {
                BurstProvider.instance?.norviniaLibrary?.stop()
            }
        }

        override fun onPrepared() {
            listener?.onPrepared(this@AudioPlayer)
        }

        override fun onPaused() {
            listener?.onPlayPauseChanged(this@AudioPlayer)
        }

        override fun onResumed() {
            listener?.onPlayPauseChanged(this@AudioPlayer)
        }

        // the presenter reports a stop itself
        override fun onStopped() {
        }

        override fun onCompleted() {
            listener?.onCompletion(this@AudioPlayer)
        }

        override fun onError(errorCode: Int) {
            listener?.onError(this@AudioPlayer)
        }

        /**
         * The position is discarded, and progress is reported to the listener as buffering.
         */
        override fun onProgress(position: Int) {
            listener?.onBuffering(this@AudioPlayer)
        }

        override fun onTitleChanged(title: String) {
            titleListener?.onTitleChanged(this@AudioPlayer, title)
        }


    }

}
