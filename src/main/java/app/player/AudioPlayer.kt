package app.player

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.support.v4.media.session.PlaybackStateCompat
import app.norvinia.BurstProvider
import app.coroutines.PlayerManager
import app.audio.AudioEngine
import preferences.PreferencesHelper

/**
 * Wraps an AudioEngine delegate and a MediaPlayer; state queries ask the delegate first and fall
 * back to the MediaPlayer.
 */
class AudioPlayer(val context: Context, val settings: PreferencesHelper) {

    interface PlayerListener {
        fun onPrepared(player: AudioPlayer)
        fun onCompleted(player: AudioPlayer?)
        fun onStopped(player: AudioPlayer)
        fun onPaused(player: AudioPlayer)
        fun onResumed(player: AudioPlayer?)
        fun onProgress(player: AudioPlayer)
    }


    var playerDelegate: AudioEngine? = null
    var mediaPlayer: MediaPlayer? = null
    var equalizer: Equalizer? = null
    var prepared: Boolean = false
    var listener: PlayerListener? = null
    var titleListener: TitleListener? = null
        set(value) {
            field = value
            val title = playerDelegate?.getTitle()
            if (title != null) {
                field?.onTitleChanged(this, title)
            }
        }
    val playbackEvents = PlayerEventRelay()
    val sessionEvents = MediaSessionBridge(this)
    val notifier = EqualizerNotifier(this)
    val equalizerNotifier = PlaybackNotifier(this)
    val trackNotifier = TrackNotifier(this)
    val mediaSessionBridge = BillingManager(this)

    interface TitleListener {
        fun onTitleChanged(player: AudioPlayer, title: String)
    }

    /**
     * Frees only the equalizer: disabled, released, then nulled, so any later equalizer calls do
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

    /**
     * False when neither player exists.
     */
    fun isPlaying() = playerDelegate?.isPlaying() ?: mediaPlayer?.isPlaying ?: false

    /**
     * -1 when neither player exists.
     */
    fun getCurrentPosition() = playerDelegate?.getCurrentPosition()?.toInt()
        ?: mediaPlayer?.currentPosition
        ?: -1

    /**
     * Error, connecting and stopped states report 0 whatever the players hold. Otherwise -1 means
     * no player.
     */
    fun getDuration(): Int {
        val state = PlayerManager.instance?.playbackState?.state
        return when (state) {
            PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.STATE_CONNECTING, PlaybackStateCompat.STATE_STOPPED -> {
                0
            }
            else -> playerDelegate?.getDuration()?.toInt()
                ?: mediaPlayer?.duration
                ?: -1
        }
    }

    fun enableEqualizer(sessionId: Int) {
        try {
            // Priority 0 on the given audio session.
            equalizer = Equalizer(0, sessionId)
            val preset = settings.getEqualizerPreset().toShort()
            // A stored preset of -1 means none, so the equalizer is created but left disabled.
            if(preset != -1.toShort()){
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
     * Forwards engine callbacks to the outer player's listeners; onProgress drops the position.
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
            listener?.onPaused(this@AudioPlayer)
        }

        override fun onResumed() {
            listener?.onResumed(this@AudioPlayer)
        }

        override fun onStopped() {
            listener?.onStopped(this@AudioPlayer)
        }

        override fun onCompleted() {
            listener?.onCompleted(this@AudioPlayer)
        }

        override fun onProgress(position: Int) {
            listener?.onProgress(this@AudioPlayer)
        }

        override fun onTitleChanged(title: String) {
            titleListener?.onTitleChanged(this@AudioPlayer, title)
        }


    }

}
