/*
 * Base activity that drives playback in a media service through a MyMediaBrowserConnection. A
 * subclass must assign mapActivityToService, mediaBrowserConnection and both listeners in its own
 * onCreate, after calling super. These are lateinit fields, so reading them in onStart, or in any
 * command sent before they are set, throws. The connection stays open from onStart to onStop. Each
 * button press and play command goes through mediaController, and a null controller makes it a
 * silent no-op.
 */
package com.garlano.mytunertv.activities

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunertv.interfaces.TvPlayerPlaybackListener
import com.garlano.mytunertv.managers.InjectionManager

abstract class TvPlayerInteractActivity : FragmentActivity(), TvPlayerPlaybackListener {

    lateinit var mapActivityToService: MapActivityToService
    lateinit var mediaBrowserConnection: MyMediaBrowserConnection
    lateinit var mediaBrowserConnectionListener: MyMediaBrowserConnection.ConnectionListener
    lateinit var mediaBrowserConnectionDataListener: TvPlayerInteractActivityDataListener

    /**
     * Lets a hosted fragment follow the service: called from its onCreate, once the subclass has
     * built mediaBrowserConnection.
     */
    fun setMediaBrowserConnectionDataListener(listener: MyMediaBrowserConnection.DataListener) {
        mediaBrowserConnection.addMediaControllerListener(listener)
    }

    /**
     * Keeps the listener in the field and also hands it to the connection, so
     * mediaBrowserConnection must already be assigned.
     */
    fun setMediaBrowserConnectionListener(listener: TvPlayerInteractActivityConnectionListener) {
        mediaBrowserConnectionListener = listener
        mediaBrowserConnection.setConnectionListener(listener)
    }

    open fun sendPlayCommand(playable: Playable) {
        // The bundle is built by mapActivityToService from the playable and sent as a custom
        // command. If the controller is not connected yet, nothing is sent and nothing is queued.
        val bundle = mapActivityToService.toCommandBundle(playable, "", true)
        mediaBrowserConnection.mediaController?.sendCommand(
            "COMMAND_PLAY_NEW_ITEM",
            bundle,
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A new PlayerManager is constructed only when getInstance returns null, so an existing
        // one keeps the repositories it was created with.
        super.onCreate(savedInstanceState)

        // Inject app managers
        val injectionManager = InjectionManager.getInstance(application)

        // Initialize PlayerManager
        if (PlayerManager.getInstance() == null) PlayerManager(
            injectionManager.radiosRepository,
            injectionManager.podcastsRepository
        )
    }

    override fun onStart() {
        super.onStart()
        // Connecting here and disconnecting in onStop ties the service link to the visible
        // lifetime, so commands issued while stopped are dropped.
        mediaBrowserConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
    }

    override fun onPlayPressed() {
        // The safe calls make each transport button do nothing while no controller is connected.
        mediaBrowserConnection.mediaController?.transportControls?.play()
    }

    override fun onPausePressed() {
        mediaBrowserConnection.mediaController?.transportControls?.pause()
    }

    override fun onStopPressed() {
        mediaBrowserConnection.mediaController?.transportControls?.stop()
    }

    override fun onNextPressed() {
        mediaBrowserConnection.mediaController?.transportControls?.skipToNext()
    }

    override fun onPreviousPressed() {
        mediaBrowserConnection.mediaController?.transportControls?.skipToPrevious()
    }
}
