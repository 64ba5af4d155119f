/*
 * Manages a MediaBrowserCompat connection to the given MediaBrowserServiceCompat class and, once
 * connected, builds a MediaControllerCompat from the browser's session token. Controller events
 * reach every registered DataListener through ListenerCommand objects, and each playback state is
 * also stored on PlayerManager. The ConnectionListener hears when the connection is made and when
 * the session is destroyed. Call connect() before expecting events; disconnect() unregisters the
 * controller callback before dropping the browser.
 */
package com.garlano.mytunerlib.player.service.connection

import android.content.ComponentName
import android.content.Context
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import com.garlano.mytunerlib.managers.PlayerManager

class MyMediaBrowserConnection(
    private val context: Context, private val serviceClass: Class<out MediaBrowserServiceCompat>
) {

    private val TAG = MyMediaBrowserConnection::class.java.simpleName

    private var mediaBrowser: MediaBrowserCompat? = null
    /**
     * Only set between onConnected and disconnect(); outside code can read it but cannot replace
     * it.
     */
    var mediaController: MediaControllerCompat? = null
        private set
    private val connectionCallback = ConnectionCallback()
    private val mediaEventsCallback = MediaEventsCallback()
    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    private val dataListeners = mutableListOf<DataListener>()
    private var externalListener: ConnectionListener? = null

    fun connect() {
        Log.d(TAG, "connect()")

        // Repeated connect() calls do nothing while a browser exists; a new browser is built only
        // after disconnect() clears it.
        if (mediaBrowser == null) {
            mediaBrowser = MediaBrowserCompat(
                context,
                ComponentName(context, serviceClass),
                connectionCallback,
                null /* optional Bundle */
            )
            mediaBrowser?.connect()
        }
    }

    fun disconnect() {
        Log.d(TAG, "disconnect()")
        // The controller callback is removed first, so mediaEventsCallback stops delivering events
        // once the browser goes away.
        releaseMediaController()
        mediaBrowser?.disconnect()
        mediaBrowser = null
    }

    fun isConnected(): Boolean {
        // False when no browser exists or when it has not finished connecting.
        return mediaBrowser?.isConnected == true
    }

    fun setConnectionListener(listener: ConnectionListener) {
        externalListener = listener
    }

    fun addMediaControllerListener(listener: DataListener) {
        dataListeners.add(listener)
        // A listener added after connecting gets the current playback state at once, so it does
        // not have to wait for the next change.
        mediaController?.also { listener.onPlaybackStateChanged(it.playbackState) }
    }

    private inner class ConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        /**
         * The controller is built before the external listener is told, so that listener's
         * onConnected can already use mediaController.
         */
        override fun onConnected() {
            createMediaController()
            externalListener?.onConnected()
        }

        override fun onConnectionSuspended() {
            // The Service has crashed; nothing is done here
        }

        override fun onConnectionFailed() {
            // The Service has refused our connection
        }
    }

    private inner class MediaEventsCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

            // The state is stored before the listeners run; if getInstance returns null, storing
            // is skipped.
            PlayerManager.getInstance()?.currentState = state

            notifyDataListeners(object : ListenerCommand {
                override fun execute(listener: DataListener) {
                    listener.onPlaybackStateChanged(state)
                }
            })
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            notifyDataListeners(object : ListenerCommand {
                override fun execute(listener: DataListener) {
                    listener.onMetadataChanged(metadata)
                }
            })
        }

        override fun onSessionDestroyed() {
            // Listeners receive a null state first, and then the connection listener hears of the
            // disconnect.
            resetPlayerState()
            externalListener?.onDisconnected()
        }
    }

    private fun createMediaController() {
        try {
            mediaBrowser?.also { mediaController = MediaControllerCompat(context, it.sessionToken) }
        } catch (e: RemoteException) {
            e.printStackTrace()
            // The error is rethrown unchecked out of onConnected, so registerCallback below is
            // never reached.
            throw RuntimeException(e)
        }
        mediaController?.registerCallback(mediaEventsCallback)
    }

    private fun releaseMediaController() {
        // With no controller there is nothing to unregister.
        if (mediaController == null) return
        mediaController?.unregisterCallback(mediaEventsCallback)
        mediaController = null
    }

    private fun resetPlayerState() {

        notifyDataListeners(object : ListenerCommand {
            override fun execute(listener: DataListener) {
                listener.onPlaybackStateChanged(null)
            }
        })
    }

    /**
     * Commands run in registration order on the calling thread.
     */
    private fun notifyDataListeners(action: ListenerCommand) {
        dataListeners.forEach { action.execute(it) }
    }

    /**
     * Each event wraps its own listener call in one of these, so notifyDataListeners can loop over
     * listeners the same way for every event.
     */
    internal interface ListenerCommand {
        fun execute(listener: DataListener)
    }

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
    }

    interface DataListener {
        fun onMetadataChanged(metadata: MediaMetadataCompat?)
        fun onPlaybackStateChanged(state: PlaybackStateCompat?)
    }
}
