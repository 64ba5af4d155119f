/*
 * Keeps a MediaBrowserCompat connection to the given service and, once connected, a
 * MediaControllerCompat built from the service's session token. connect() creates and connects the
 * browser, and the connection callback then builds the controller, registers the controller
 * callback and notifies connectionListener. The controller callback passes playback state and
 * metadata changes to each registered ControllerListener in order of adding. disconnect()
 * unregisters that callback and drops both controller and browser, so a later connect() starts
 * over.
 */
package app.player.connection

import android.content.ComponentName
import android.content.Context
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.media.MediaBrowserServiceCompat

class MediaBrowserConnection(private val context: Context, private val serviceClass: Class<out MediaBrowserServiceCompat>) {

    private val logTag = MediaBrowserConnection::class.java.simpleName

    var controller: MediaControllerCompat? = null
    var browser: MediaBrowserCompat? = null

    var connectionListener: ConnectionStateListener? = null

    private val browserCallback = BrowserConnectionCallback()
    private val controllerCallback = MediaControllerCallback()

    private val listeners = ArrayList<ControllerListener>()

    fun addListener(listener: ControllerListener) {
        listeners.add(listener)
        // A listener added after connection gets the current state at once; one added earlier
        // waits for the first callback. Adding the same listener twice makes it receive every
        // event twice.
        controller?.let { listener.onPlaybackStateChanged(it.playbackState) }
    }

    fun connect() {
        Log.d(logTag, "connect()")
        // A second connect() before disconnect() keeps the existing browser, whatever its
        // connection state.
        if (browser == null) {
            browser = MediaBrowserCompat(context, ComponentName(context, serviceClass), browserCallback, null)
            browser?.connect()
        }
    }

    fun disconnect() {
        Log.d(logTag, "disconnect()")
        controller?.let {
            // Unregistering before dropping the controller stops it from forwarding events to
            // listeners after disconnect.
            it.unregisterCallback(controllerCallback)
            controller = null
        }
        browser?.disconnect()
        browser = null
    }

    fun isConnected() = browser?.isConnected ?: false

    interface ControllerListener {
        fun onPlaybackStateChanged(state: PlaybackStateCompat?)
        fun onMetadataChanged(metadata: MediaMetadataCompat?)
    }

    interface ConnectionStateListener {
        fun onConnected()
        fun onDisconnected()
    }

    inner class BrowserConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            try {
                browser?.let {
                    // On a reconnect, the old controller is detached first so listeners do not get
                    // events from two sessions.
                    controller?.unregisterCallback(controllerCallback)
                    controller = MediaControllerCompat(context, it.sessionToken)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
                // Wrapped as an unchecked exception so the failure propagates out of the callback.
                throw RuntimeException(e)
            }
            controller?.registerCallback(controllerCallback)
            connectionListener?.onConnected()
        }

        override fun onConnectionSuspended() { }
        override fun onConnectionFailed() { }
    }

    inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            listeners.forEach { it.onPlaybackStateChanged(state) }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            listeners.forEach { it.onMetadataChanged(metadata) }
        }

        override fun onSessionDestroyed() {
            // A null state tells listeners there is no playback left to show.
            listeners.forEach { it.onPlaybackStateChanged(null) }
            connectionListener?.onDisconnected()
        }
    }
}
