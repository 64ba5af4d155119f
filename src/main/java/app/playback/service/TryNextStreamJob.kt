/*
 * Switches playback to the stream named by the queue step's id. A blocking lookup first sets
 * PlayerManager's current item; then the presenter's previous delegate and MediaPlayer are
 * released and the new item starts on one of two paths. Available items that are not MyBurst,
 * while player.prepared is false, go to a fresh MediaPlayer prepared asynchronously with the
 * player's own listeners. Every other item goes to an AudioEngine delegate: a cast controller when
 * prepared is true, a local engine otherwise. State is shared through PlayerManager.instance and
 * presenter.player, whose fields are overwritten in place.
 */
package app.playback.service

import n4.MediaServicePresenter

import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import app.audio.AudioEngine
import app.audio.local.LocalAudioEngine
import app.cast.CastPlaybackController
import app.coroutines.FindAndSetCurrentStreamJob
import app.coroutines.PlayerManager
import playqueue.Navigator.Step
import app.util2.isPodcastPath
import com.garlano.mytunerlib.data.objects.MyBurst
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * The step's id serves both as the lookup key and as the data source string given to whichever
 * player starts.
 */
class TryNextStreamJob(private val mediaInfo: Step, private val presenter: MediaServicePresenter) {

    /**
     * Runs synchronously: runBlocking holds the calling thread until the lookup finishes, so a
     * caller on the main thread waits for it.
     */
    fun run() {
        val media = mediaInfo.id

        if (media != null) {
            // With no PlayerManager instance the lookup is skipped, and currentItem below is also
            // null, so nothing changes.
            PlayerManager.instance?.let { manager ->
                runBlocking(Dispatchers.IO) {
                    // The lookup runs on the IO dispatcher and is awaited, so currentRadioItem
                    // below holds the track it sets.
                    FindAndSetCurrentStreamJob(manager, media).run()
                }
            }

            val player = presenter.player
            // Read only after the lookup returns; if it is null, the old player is left untouched
            // and running.
            val nextPlayable = PlayerManager.instance?.currentItem?.value

            if (nextPlayable != null) {
                // Set before teardown, so the presenter names the new item even if starting it
                // fails below.
                presenter.loadedItem = nextPlayable
                // Release the previous delegate and media player
                player.playerDelegate?.reset()
                player.playerDelegate = null
                // The same listener objects are attached to the new MediaPlayer below, so the old
                // instance is detached from them before release and cannot report into them
                // afterwards.
                player.mediaPlayer?.reset()
                player.mediaPlayer?.setOnPreparedListener(null)
                player.mediaPlayer?.setOnCompletionListener(null)
                player.mediaPlayer?.setOnErrorListener(null)
                player.mediaPlayer?.setOnInfoListener(null)
                player.mediaPlayer?.setOnBufferingUpdateListener(null)
                player.mediaPlayer?.setOnSeekCompleteListener(null)
                player.mediaPlayer?.release()
                player.mediaPlayer = null
                player.stop()

                // MediaPlayer is used only for available items that are not MyBurst while
                // player.prepared is false.
                if (nextPlayable.isAvailable && nextPlayable !is MyBurst && !player.prepared) {
                    // Play using local
                    player.mediaPlayer = MediaPlayer()
                    player.mediaPlayer?.let { mediaPlayer ->
                        mediaPlayer.reset()

                        mediaPlayer.setOnPreparedListener(player.preparedListener)
                        mediaPlayer.setOnErrorListener(player.errorListener)
                        mediaPlayer.setOnBufferingUpdateListener(player.bufferingListener)
                        mediaPlayer.setOnSeekCompleteListener(player.seekCompleteListener)
                        mediaPlayer.setOnCompletionListener(player.completionListener)

                        // Any failure while setting the source or preparing is logged and passed
                        // to the error listener; player.mediaPlayer stays assigned but unprepared.
                        try {
                            // Podcast paths are handed over as parsed, with no re-encoding step.
                            if (media.isPodcastPath()) {
                                val uri = Uri.parse(media)
                                mediaPlayer.setDataSource(uri.toString())
                                player.mediaPlayer?.audioSessionId?.let {
                                    player.enableEqualizer(it)
                                }
                            } else {
                                // Rebuilding the URI escapes characters that are not allowed in a URL
                                val oldUri = URL(media)
                                // The multi-argument URI constructor quotes characters that are
                                // illegal in each component, e.g. a path "/a b.mp3" becomes
                                // "/a%20b.mp3"; a missing port stays -1. A string that is not a
                                // URL makes URL() throw MalformedURLException, an IOException,
                                // which the catch chain below handles.
                                val uri = URI(oldUri.protocol, oldUri.userInfo, oldUri.host, oldUri.port, oldUri.path, oldUri.query, oldUri.ref)
                                mediaPlayer.setDataSource(uri.toURL().toString())
                            }

                            // Returns at once; completion is reported to player.preparedListener,
                            // the prepared listener.
                            mediaPlayer.prepareAsync()
                            // The session id is read after prepareAsync has been started, on the
                            // same MediaPlayer instance.
                            player.enableEqualizer(mediaPlayer.audioSessionId)
                        } catch (e: IllegalArgumentException) {
                            Log.e(e.javaClass.name, e.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        } catch (e: SecurityException) {
                            Log.e(e.javaClass.name, e.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        } catch (e: IOException) {
                            Log.e(e.javaClass.name, e.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        } catch (e: IllegalStateException) {
                            Log.e(e.javaClass.name, e.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        } catch (e: URISyntaxException) {
                            Log.e(e.javaClass.name, e.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        } catch (t: Throwable) {
                            // The final Throwable catch means any other failure is reported the
                            // same way, so nothing from this block escapes run().
                            Log.e(t.javaClass.name, t.message ?: "unknown")
                            player.errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
                        }

                    }
                } else {
                    // On the cast path the current radio item's token is overwritten with a fixed
                    // marker before the engine is built.
                    if (player.prepared) {
                        PlayerManager.instance?.currentRadioItem?.token = "CHROMECAST"
                    }

                    // This branch is reached when prepared is true, or when the item is
                    // unavailable or a MyBurst; in those last cases, with prepared false, a
                    // LocalAudioEngine plays it.
                    val context = player.context
                    val didCastApiInitialize = player.prepared
                    // player.prepared decides the engine: true selects CastPlaybackController,
                    // false selects LocalAudioEngine.
                    val delegate: AudioEngine = if (didCastApiInitialize) CastPlaybackController(context, didCastApiInitialize) else LocalAudioEngine(context)

                    player.playerDelegate = delegate.apply {
                        // The fresh engine is reset before its listeners are attached.
                        reset()

                        // A single object, player.playbackEvents, receives every callback from
                        // the delegate.
                        setPlaybackListener(player.playbackEvents)
                        setStateListener(player.playbackEvents)
                        setEndListener(player.playbackEvents)
                        setErrorListener(player.playbackEvents)
                        setSeekListener(player.playbackEvents)
                        setPauseListener(player.playbackEvents)
                        setVolumeListener(player.playbackEvents)
                        setQueueListener(player.playbackEvents)
                        setSessionListener(player.playbackEvents)
                    }

                    try {
                        // Only the cast controller receives title, subtitle, image and type taken
                        // from the playable; any other engine gets just the URL.
                        player.playerDelegate?.let {
                            when (it) {
                                is CastPlaybackController -> {
                                    it.streamUrl = media
                                    it.itemTitle = nextPlayable.title
                                    it.subtitle = nextPlayable.subtitle
                                    it.imageUrl = nextPlayable.imageUrl
                                    it.mediaType = nextPlayable.type
                                }
                                else -> it.url = media
                            }
                        }

                        // Failures while configuring or starting are only logged here: unlike the
                        // MediaPlayer path, no error listener is called, and playerDelegate stays
                        // assigned.
                        player.playerDelegate?.play()
                    } catch (e: Exception) {
                        Log.e(e.javaClass.name, e.message ?: "unknown")
                    }
                }
            }
        }
    }
}
