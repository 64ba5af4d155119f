/*
 * Connects an SDL head unit session to the app's media playback. PlaybackControls calls are
 * forwarded to the transport controls of a MediaBrowserConnection. In the other direction,
 * SdlMediaListener receives metadata and playback state from that connection and pushes them to
 * the SdlScreenManager. SdlLifecycleListener shuts the hosting service down when the SDL manager
 * is destroyed. mScreenManager and sdlManager are assigned from outside, and screen updates are
 * skipped while mScreenManager is null.
 */
package app.sdl.screen

import android.app.Service
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.services.PlayerMediaService
import com.smartdevicelink.managers.SdlManager
import com.smartdevicelink.managers.SdlManagerListener
import com.smartdevicelink.managers.lifecycle.LifecycleConfigurationUpdate
import com.smartdevicelink.proxy.rpc.enums.HMILevel
import com.smartdevicelink.proxy.rpc.enums.Language
import com.smartdevicelink.util.SystemInfo
import app.coroutines.PlayerManager
import media.session.MediaBundleFactory
import app.player.connection.MediaBrowserConnection
import app.repository.MainRepository

class SdlPlaybackController(private val service : Service, val mainRepository : MainRepository) :
    PlaybackControls {

    /**
     * Every use goes through a safe call, so screen updates are silently dropped until this is
     * assigned.
     */
    var mScreenManager: SdlScreenManager? = null
    val bundleFactory = MediaBundleFactory()
    /**
     * Holds HMI_NONE until HmiStatusListener writes the first reported level.
     */
    var hmiStatus = HMILevel.HMI_NONE


    inner class SdlLifecycleListener : SdlManagerListener {
        override fun onStart() {

        }

        /**
         * When the SDL session ends, the media connection is closed, the foreground notification
         * is removed (true) and the service stops itself.
         */
        override fun onDestroy() {
            mediaConnection.disconnect()
            service.stopForeground(true)
            service.stopSelf()

        }

        override fun onError(info: String, e: Exception) {
            Log.e("SdlManager", "onError")
        }

        override fun managerShouldUpdateLifecycle(
            language: Language?,
            hmiLanguage: Language?
        ): LifecycleConfigurationUpdate? {
            // Returning null leaves the app's registration language unchanged when the head unit
            // language differs.
            return null
        }

        override fun onSystemInfoReceived(systemInfo: SystemInfo?): Boolean {
            // Returning true accepts the connected system and lets the SDL session continue.
            return true
        }

    }

    inner class SdlMediaListener : MediaBrowserConnection.ControllerListener {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata != null) {
                // Song and artist each prefer the custom bundle extra, then a standard metadata
                // key, then an empty string. With artist "A" and song "S", the subtitle is "A —
                // S". With only artist "A", it is "A". With only a song, it is empty.
                val song = metadata.bundle.getString("EXTRA_MUSIC_SONG")
                    ?: metadata.getString("android.media.metadata.ALBUM") ?: ""
                val artist = metadata.bundle.getString("EXTRA_MUSIC_ARTIST")
                    ?: metadata.getString("android.media.metadata.ARTIST") ?: ""
                val subtitle = if (artist.isNotEmpty() && song.isNotEmpty()) {
                    "$artist \u2014 $song"
                } else if (artist.isNotEmpty()) {
                    artist
                } else {
                    ""
                }

                // The second text line is only updated while the app is in full HMI
                val manager = mScreenManager?.sdlManager ?: return
                // The check uses the SDL manager's own current status rather than the hmiStatus
                // field.
                if (manager.currentHMIStatus?.hmiLevel == HMILevel.HMI_FULL) {
                    val screenManager = manager.screenManager
                    screenManager.beginTransaction()
                    screenManager.setTextField2(subtitle)
                    screenManager.commit { }
                }
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val playable = PlayerManager.instance?.currentItem?.value
            if (playable != null) {
                // Loading is true only for CONNECTING or BUFFERING; a null state gives false.
                val loading = state?.state == PlaybackStateCompat.STATE_CONNECTING ||
                    state?.state == PlaybackStateCompat.STATE_BUFFERING
                mScreenManager?.updateScreen(playable, loading)
                Log.d("SdlMediaListener", "loading: $loading")
            }
        }
    }

    override fun seekBackward() {
        mediaConnection.controller?.transportControls?.skipToPrevious()
    }

    override fun seekForward() {
        mediaConnection.controller?.transportControls?.skipToNext()
    }

    override fun togglePlayback() {

        // Unlike play, this does nothing when disconnected instead of connecting.
        if (!mediaConnection.isConnected()) {
            return
        }

        // Playing is read from PlayerManager. Any state other than STATE_PLAYING, including paused
        // or buffering, leads to play.
        val isPlaying = PlayerManager.instance?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

        if (isPlaying) {
            mediaConnection.controller?.transportControls?.pause()
        } else {
            mediaConnection.controller?.transportControls?.play()
        }
    }



    override fun play(playable: Playable) {
        Log.e("SdlManager", "play")

        if (!mediaConnection.isConnected()) {
            mediaConnection.connect()
        }
        // The current item is set before the command is sent, so code reading PlayerManager sees
        // the new item right away.
        PlayerManager.instance?.currentItem?.value = playable
        val bundle = bundleFactory.toBundle(playable, false)
        mediaConnection.controller?.sendCommand("COMMAND_PLAY_NEW_ITEM", bundle, null)
        // The screen shows the item as loading at once. onPlaybackStateChanged later replaces this
        // with the real state.
        mScreenManager?.updateScreen(playable, true)

    }


    var sdlManager: SdlManager? = null
    /**
     * The listener is added once, during construction, so this connection's callbacks reach
     * SdlMediaListener for the whole life of the controller.
     */
    var mediaConnection = MediaBrowserConnection(MyTunerApp.instance, PlayerMediaService::class.java).apply {
        addListener(SdlMediaListener())
    }


}
