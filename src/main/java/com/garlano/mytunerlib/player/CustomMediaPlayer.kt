/*
 * Plays audio through one of two engines behind a single facade: an AbstractMediaPlayer (a
 * factory-built player, or a GoogleCastPlayerAdapter while casting) or android.media.MediaPlayer.
 * Each setDataSource call tears down whichever engine exists and drops the equalizer. It then
 * builds a new engine, wires its callbacks and starts asynchronous preparation. Engine callbacks
 * are forwarded to one MediaPlayerListener and one MetadataListener, with this wrapper as the
 * source. Getters ask the main player first, then the native one, then fall back to -1 or false.
 * An equalizer is rebuilt from the stored preset whenever an engine's audio session id becomes
 * known.
 */
package com.garlano.mytunerlib.player

import android.content.Context
import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.garlano.mytunercustomplayer.AbstractMediaPlayer
import com.garlano.mytunercustomplayer.AbstractMediaPlayerFactory
import com.garlano.mytunerlib.data.castplayer.GoogleCastPlayerAdapter
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.utility.Utils

import java.io.FileDescriptor
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * After any setDataSource call, at most one of mMainPlayer and mNativeMediaPlayer is non-null;
 * before the first call and after release has run, both are null.
 */
class CustomMediaPlayer(private val context: Context, private val mPreferencesHelper: PreferencesHelper) {
    /**
     * Every callback passes this wrapper, never the underlying engine, so receivers can call back
     * into the facade whichever engine is active.
     */
    interface MediaPlayerListener {
        fun onPrepared(mp: CustomMediaPlayer)
        fun onCompletion(mp: CustomMediaPlayer)
        fun onError(mp: CustomMediaPlayer, what: Int, extra: Int)
        fun onBufferingUpdate(mp: CustomMediaPlayer, percent: Int)
        fun onSeekComplete(mp: CustomMediaPlayer)
        fun onPlayPauseChanged(mp: CustomMediaPlayer)
    }

    /**
     * Only the main player delivers metadata, through MainPlayerListener.onMetadataUpdate; the
     * native engine has no path to this listener.
     */
    interface MetadataListener {
        fun onMetadataUpdate(mp: CustomMediaPlayer, metadata: String)
    }

    /**
     * Set true by the prepared callback of either engine and cleared only by stop, which release
     * also calls.
     */
    var isInitialized = false
        private set
    private var mMainPlayer: AbstractMediaPlayer? = null
    private var mNativeMediaPlayer: android.media.MediaPlayer? = null
    /**
     * Read only when setDataSource creates an engine, so toggling it does not move an item that is
     * already loaded.
     */
    var isCasting = false
        private set
    /**
     * A native Int duration is widened to Long; with no engine the result is -1.
     */
    val duration: Long
        get() {
            val duration: Long? = mMainPlayer?.duration
            return duration ?: mNativeMediaPlayer?.duration?.toLong() ?: -1L
        }
    val currentPosition: Long
        get() {
            val position: Long? = mMainPlayer?.currentPosition
            return position ?: mNativeMediaPlayer?.currentPosition?.toLong() ?: -1L
        }
    /**
     * -1 means no engine exists yet.
     */
    val audioSessionId: Int
        get() {
            val audioSessionId: Int? = mMainPlayer?.audioSessionId
            return audioSessionId ?: mNativeMediaPlayer?.audioSessionId ?: -1
        }

    /**
     * Applies to whichever engine exists and is a no-op before setDataSource; the equalizer is not
     * rebuilt here.
     */
    fun setAudioSessionId(sessionId: Int) {
        mMainPlayer?.audioSessionId = sessionId
        mNativeMediaPlayer?.audioSessionId = sessionId
    }

    val player: AbstractMediaPlayer?
        get() = mMainPlayer
    /**
     * False when no engine has been created.
     */
    val isPlaying: Boolean
        get() = mMainPlayer?.isPlaying ?: mNativeMediaPlayer?.isPlaying ?: false

    /**
     * The native engine has no play/pause callback, so the change is reported here; the main
     * player reports its own change through MainPlayerListener.onPlayPauseChanged.
     */
    fun pause() {
        mMainPlayer?.pause()
        mNativeMediaPlayer?.let {
            it.pause()
            mListener?.onPlayPauseChanged(this)
        }
    }

    /**
     * Unlike stop, leaves isInitialized untouched.
     */
    fun reset() {
        mMainPlayer?.reset()
        mNativeMediaPlayer?.reset()
    }

    /**
     * As in pause, only the native path raises onPlayPauseChanged directly.
     */
    fun start() {
        mMainPlayer?.start()
        mNativeMediaPlayer?.let {
            it.start()
            mListener?.onPlayPauseChanged(this)
        }
    }

    /**
     * Engines stay allocated after this; a new setDataSource and prepare are needed before playing
     * again.
     */
    fun stop() {
        mMainPlayer?.reset()
        mNativeMediaPlayer?.reset()
        isInitialized = false
    }

    /**
     * Builds a Handler bound to the main looper on each call; the runnable runs later, not inside
     * the caller.
     */
    private fun runOnMainThread(runnable: Runnable) {
        val handler = Handler(Looper.getMainLooper())
        handler.post(runnable)
    }

    /**
     * Teardown is posted, so release returns before anything is freed, and calls made in between
     * still reach the old engines; the listeners stay registered.
     */
    fun release() {
        runOnMainThread(object : Runnable {
            override fun run() {
                stop()
                mMainPlayer?.release()
                mMainPlayer = null
                mNativeMediaPlayer?.release()
                mNativeMediaPlayer = null
                destroyEqualizer()
            }
        })
    }

    /**
     * Returns the requested position rather than the position reached, or -1 with no engine; the
     * native engine takes milliseconds as Int.
     */
    fun seekTo(msec: Long): Long {
        return if (mMainPlayer != null) {
            mMainPlayer!!.seekTo(msec)
            msec
        } else if (mNativeMediaPlayer != null) {
            mNativeMediaPlayer!!.seekTo(msec.toInt())
            msec
        } else {
            -1
        }
    }

    /**
     * The same gain goes to the left and right channels.
     */
    fun setVolume(vol: Float) {
        mMainPlayer?.setVolume(vol, vol)
        mNativeMediaPlayer?.setVolume(vol, vol)
    }

    /**
     * The old main player is reset and dropped. The old native player has every listener cleared
     * before release, so callbacks from that instance cannot reach mListener. The equalizer is
     * destroyed because it belongs to the old audio session.
     */
    fun setDataSource(path: String, playable: Playable) {
        if (mMainPlayer != null) {
            mMainPlayer!!.reset()
            mMainPlayer = null
        }
        if (mNativeMediaPlayer != null) {
            mNativeMediaPlayer!!.reset()
            mNativeMediaPlayer!!.setOnPreparedListener(null)
            mNativeMediaPlayer!!.setOnCompletionListener(null)
            mNativeMediaPlayer!!.setOnErrorListener(null)
            mNativeMediaPlayer!!.setOnInfoListener(null)
            mNativeMediaPlayer!!.setOnBufferingUpdateListener(null)
            mNativeMediaPlayer!!.setOnSeekCompleteListener(null)
            mNativeMediaPlayer!!.release()
            mNativeMediaPlayer = null
        }
        destroyEqualizer()
        // Seekable content played locally uses the native player; everything else uses the custom or cast player
        if (!playable.isSeekable || isCasting) {
            // Examples: a live radio stream while not casting gets the factory player; a podcast
            // while casting gets the cast adapter; a podcast played locally falls to the native
            // branch below.
            mMainPlayer = createNewPlayer(context, isCasting)
            mMainPlayer!!.reset()
            // All eight roles share the single MainPlayerListener instance, so its callbacks
            // forward to whatever mListener and mMetadataListener hold at the time.
            mMainPlayer!!.setOnPreparedListener(mMainPlayerListener)
            mMainPlayer!!.setOnPlayPauseListener(mMainPlayerListener)
            mMainPlayer!!.setOnCompletionListener(mMainPlayerListener)
            mMainPlayer!!.setOnErrorListener(mMainPlayerListener)
            mMainPlayer!!.setOnMetadataListener(mMainPlayerListener)
            mMainPlayer!!.setOnBufferingUpdateListener(mMainPlayerListener)
            mMainPlayer!!.setOnSeekCompleteListener(mMainPlayerListener)
            mMainPlayer!!.setOnAudioSessionListener(mMainPlayerListener)
            try {
                // The cast adapter also receives the playable's title, subtitle, image URL and
                // type along with the path.
                if (mMainPlayer is GoogleCastPlayerAdapter) {
                    (mMainPlayer as GoogleCastPlayerAdapter).setDataSource(path, playable.title,
                            playable.subtitle, playable.imageUrl, playable.type)
                } else {
                    mMainPlayer!!.setDataSource(path)
                }
                // prepareAsync returns at once. Readiness arrives through onPrepared, which sets
                // isInitialized and notifies mListener. The equalizer for this engine is built
                // when it reports its session through onAudioSessionId.
                mMainPlayer!!.prepareAsync()
            } catch (e: Exception) {
                // Failures are logged and reported to mListener through onError.
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            }
        } else {
            mNativeMediaPlayer = android.media.MediaPlayer()
            mNativeMediaPlayer!!.reset()
            // The completion listener is also re-attached in mNativeOnPreparedListener.
            mNativeMediaPlayer!!.setOnPreparedListener(mNativeOnPreparedListener)
            mNativeMediaPlayer!!.setOnErrorListener(mNativeOnErrorListener)
            mNativeMediaPlayer!!.setOnBufferingUpdateListener(mNativeOnBufferingUpdateListener)
            mNativeMediaPlayer!!.setOnSeekCompleteListener(mNativeOnSeekCompleteListener)
            mNativeMediaPlayer!!.setOnCompletionListener(mNativeOnCompletionListener)
            try {
                // initializeEqualizer destroys any previous instance first, so the call after
                // prepareAsync replaces the one made here.
                if (Utils.isFilePath(path)) {
                    Log.e("PLAYER", "LOCAL FILE")
                    val uri = Uri.parse(path)
                    mNativeMediaPlayer!!.setDataSource(uri.toString())
                    initializeEqualizer(mNativeMediaPlayer!!.audioSessionId)
                } else {
                    val url = URL(path)
                    val uri = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
                    mNativeMediaPlayer!!.setDataSource(uri.toURL().toString())
                }
                mNativeMediaPlayer!!.prepareAsync()
                initializeEqualizer(mNativeMediaPlayer!!.audioSessionId)
            } catch (e: IllegalArgumentException) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            } catch (e: SecurityException) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            } catch (e: IOException) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            } catch (e: IllegalStateException) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            } catch (e: URISyntaxException) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            } catch (e: Throwable) {
                Log.e(e.javaClass.name, e.message)
                mListener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            }
        }
    }

    /**
     * Routing depends only on the isSeekable flag, so seekable content goes to the native engine
     * even while casting. Failures in this variant are logged but not reported to mListener.
     */
    fun setDataSource(fd: FileDescriptor, offset: Long, length: Long, isSeekable: Boolean) {
        if (mMainPlayer != null) {
            mMainPlayer!!.reset()
            mMainPlayer = null
        }
        if (mNativeMediaPlayer != null) {
            mNativeMediaPlayer!!.reset()
            mNativeMediaPlayer!!.setOnPreparedListener(null)
            mNativeMediaPlayer!!.setOnCompletionListener(null)
            mNativeMediaPlayer!!.setOnErrorListener(null)
            mNativeMediaPlayer!!.setOnInfoListener(null)
            mNativeMediaPlayer!!.setOnBufferingUpdateListener(null)
            mNativeMediaPlayer!!.setOnSeekCompleteListener(null)
            mNativeMediaPlayer!!.release()
            mNativeMediaPlayer = null
        }
        destroyEqualizer()
        if (isSeekable) {
            // No completion listener is set here; it is attached only once
            // mNativeOnPreparedListener fires.
            mNativeMediaPlayer = android.media.MediaPlayer()
            mNativeMediaPlayer!!.reset()
            mNativeMediaPlayer!!.setOnPreparedListener(mNativeOnPreparedListener)
            mNativeMediaPlayer!!.setOnErrorListener(mNativeOnErrorListener)
            mNativeMediaPlayer!!.setOnBufferingUpdateListener(mNativeOnBufferingUpdateListener)
            mNativeMediaPlayer!!.setOnSeekCompleteListener(mNativeOnSeekCompleteListener)
            try {
                mNativeMediaPlayer!!.setDataSource(fd, offset, length)
                mNativeMediaPlayer!!.prepareAsync()
                initializeEqualizer(mNativeMediaPlayer!!.audioSessionId)
            } catch (e: Exception) {
                Log.e(e.javaClass.name, e.message)
            }
        } else {
            // Non-seekable descriptors use the cast adapter while casting and the factory player
            // otherwise.
            mMainPlayer = createNewPlayer(context, isCasting)
            mMainPlayer!!.reset()
            mMainPlayer!!.setOnPreparedListener(mMainPlayerListener)
            mMainPlayer!!.setOnPlayPauseListener(mMainPlayerListener)
            mMainPlayer!!.setOnCompletionListener(mMainPlayerListener)
            mMainPlayer!!.setOnErrorListener(mMainPlayerListener)
            mMainPlayer!!.setOnMetadataListener(mMainPlayerListener)
            mMainPlayer!!.setOnBufferingUpdateListener(mMainPlayerListener)
            mMainPlayer!!.setOnSeekCompleteListener(mMainPlayerListener)
            mMainPlayer!!.setOnAudioSessionListener(mMainPlayerListener)
            try {
                mMainPlayer!!.setDataSource(fd, offset, length)
                mMainPlayer!!.prepareAsync()
            } catch (e: Exception) {
                Log.e(e.javaClass.name, e.message)
            }
        }
    }

    /**
     * Only flips the flag; the next setDataSource picks the engine accordingly.
     */
    fun onCastSessionStarted() {
        isCasting = true
    }

    fun onCastSessionEnded() {
        isCasting = false
    }

    fun setListener(listener: MediaPlayerListener?) {
        mListener = listener
    }

    /**
     * If the main player already holds ICY metadata, the new listener receives it immediately
     * instead of waiting for the next update.
     */
    fun setMetadataListener(listener: MetadataListener?) {
        mMetadataListener = listener
        val icyMetadata = mMainPlayer?.icyMetadata
        if (icyMetadata != null) mMetadataListener?.onMetadataUpdate(this, icyMetadata)
    }

    /**
     * -1 disables the equalizer. Any other value is applied only if an equalizer exists, and a
     * rejected preset is caught and logged. The value is not written to preferences, so the next
     * initializeEqualizer reads the stored preset again.
     */
    fun setEqualizerPreset(preset: Short) {
        if (preset.toShort() != EQUALIZER_PRESET_DISABLED) {
            try {
                mEqualizer?.usePreset(preset)
                mEqualizer?.enabled = true
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.e("EQUALIZER", "invalid preset")
            }
        } else {
            mEqualizer?.enabled = false
        }
    }

    /**
     * Created once and reused for every main player that setDataSource builds.
     */
    private val mMainPlayerListener = MainPlayerListener()

    /**
     * Forwards each engine event to the current outer listeners; its onAudioSessionId callback is
     * the only way the main player gets an equalizer.
     */
    private inner class MainPlayerListener : AbstractMediaPlayer.OnPreparedListener, AbstractMediaPlayer.OnPlayPauseListener, AbstractMediaPlayer.OnCompletionListener, AbstractMediaPlayer.OnErrorListener, AbstractMediaPlayer.OnMetadataListener, AbstractMediaPlayer.OnBufferingUpdateListener, AbstractMediaPlayer.OnSeekCompleteListener, AbstractMediaPlayer.OnAudioSessionListener {
        override fun onPrepared() {
            isInitialized = true
            mListener?.onPrepared(this@CustomMediaPlayer)
        }

        override fun onPlayPauseChanged() {
            mListener?.onPlayPauseChanged(this@CustomMediaPlayer)
        }

        override fun onCompletion() {
            mListener?.onCompletion(this@CustomMediaPlayer)
        }

        override fun onError(what: Int, extra: Int): Boolean {
            mListener?.onError(this@CustomMediaPlayer, what, extra)
            return false
        }

        override fun onMetadataUpdate(metadata: String) {
            mMetadataListener?.onMetadataUpdate(this@CustomMediaPlayer, metadata)
        }

        override fun onBufferingUpdate(percent: Int) {
            mListener?.onBufferingUpdate(this@CustomMediaPlayer, percent)
        }

        override fun onSeekComplete() {
            mListener?.onSeekComplete(this@CustomMediaPlayer)
        }

        override fun onAudioSessionId(audioSessionId: Int) {
            initializeEqualizer(audioSessionId)
        }
    }

    /**
     * Re-attaching the completion listener covers the descriptor path, which never sets it before
     * preparation.
     */
    private val mNativeOnPreparedListener: android.media.MediaPlayer.OnPreparedListener = object : android.media.MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: android.media.MediaPlayer) {
            mNativeMediaPlayer?.setOnCompletionListener(mNativeOnCompletionListener)
            isInitialized = true
            mListener?.onPrepared(this@CustomMediaPlayer)
        }
    }
    private val mNativeOnCompletionListener: MediaPlayer.OnCompletionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(player: android.media.MediaPlayer) {
            mListener?.onCompletion(this@CustomMediaPlayer)
        }
    }
    private val mNativeOnErrorListener: MediaPlayer.OnErrorListener = object : MediaPlayer.OnErrorListener {
        override fun onError(mediaPlayer: android.media.MediaPlayer, what: Int, extra: Int): Boolean {
            mListener?.onError(this@CustomMediaPlayer, what, extra)
            // Returning true tells android.media.MediaPlayer the error was handled, so it does not
            // also invoke the completion listener.
            return true
        }
    }
    private val mNativeOnBufferingUpdateListener = object :  android.media.MediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(player: android.media.MediaPlayer, percent: Int) {
            mListener?.onBufferingUpdate(this@CustomMediaPlayer, percent)
        }
    }
    private val mNativeOnSeekCompleteListener: android.media.MediaPlayer.OnSeekCompleteListener = object : android.media.MediaPlayer.OnSeekCompleteListener {
        override fun onSeekComplete(player: android.media.MediaPlayer) {
            mListener?.onSeekComplete(this@CustomMediaPlayer)
        }
    }

    private var mListener: MediaPlayerListener? = null
    private var mMetadataListener: MetadataListener? = null
    private var mEqualizer: Equalizer? = null

    /**
     * Attaches a priority-0 equalizer to the given session. A missing stored preset becomes "-1"
     * and leaves the equalizer disabled. If construction fails, or the stored string does not
     * parse (NumberFormatException is a RuntimeException), the equalizer is released and left null
     * while playback continues.
     */
    private fun initializeEqualizer(audioSessionId: Int) {
        destroyEqualizer()
        try {
            mEqualizer = Equalizer(0, audioSessionId)
            val preset = mPreferencesHelper.getEqualizerPreset() ?: EQUALIZER_PRESET_DISABLED.toString()
            val parsedPreset = preset.toShort()
            if (parsedPreset != EQUALIZER_PRESET_DISABLED)
                mEqualizer?.let {
                    it.usePreset(parsedPreset)
                    it.enabled = true
                }
            else
                mEqualizer?.enabled = false
        } catch (ignore: UnsatisfiedLinkError) {
            destroyEqualizer()
        } catch (ignore: RuntimeException) {
            destroyEqualizer()
        }

    }

    /**
     * Disables before releasing and does nothing when no equalizer exists, so callers can invoke
     * it unconditionally.
     */
    private fun destroyEqualizer() {
        mEqualizer?.let {
            it.enabled = false
            it.release()
            mEqualizer = null
        }
    }

    /**
     * onCast is passed through to the adapter's constructor as well as choosing the type.
     */
    private fun createNewPlayer(context: Context, onCast: Boolean): AbstractMediaPlayer {
        return if (onCast) GoogleCastPlayerAdapter(context, onCast) else AbstractMediaPlayerFactory.newPlayerInstance(context)
    }

    companion object {
        /**
         * Shared sentinel: stored preferences use its string form "-1", and setEqualizerPreset
         * compares against it directly.
         */
        private const val EQUALIZER_PRESET_DISABLED: Short = -1
    }
}

/** Podcast episodes and song files are seekable content; live radio streams are not. */
val Playable.isSeekable: Boolean
    get() = this is PodcastEpisode || this is Song
