package com.garlano.mytunerlib.services

import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageOptions
import com.google.android.gms.wearable.Wearable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.PlaybackInfoBuilder
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/**
 * Robolectric's media session does not hand a controller's commands on: with these shadows the
 * framework callback a session is given (the compat layer's, which passes them to the player
 * service's session callback) gets a controller's commands and transport controls on its
 * handler, as the system would hand them on; a controller reports the device's music volume.
 */
@Implements(MediaSession::class)
class ForwardingMediaSession : ShadowMediaSession() {
    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        ForwardingMediaController.session = callback
        ForwardingMediaController.handler = handler ?: Handler(Looper.getMainLooper())
    }
}

@Implements(MediaController::class)
class ForwardingMediaController : ShadowMediaController() {
    companion object {
        var session: MediaSession.Callback? = null
        var handler: Handler? = null

        fun handOn(call: MediaSession.Callback.() -> Unit) {
            handler?.post { session?.call() }
        }
    }

    @Implementation
    protected fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) {
        handOn { onCommand(command, args, cb) }
    }

    @Implementation
    override fun getPlaybackInfo(): MediaController.PlaybackInfo =
        super.getPlaybackInfo() ?: PlaybackInfoBuilder.newBuilder().setVolumeType(MediaController.PlaybackInfo.PLAYBACK_TYPE_LOCAL)
            .setMaxVolume(15).setCurrentVolume(7).build()
}

@Implements(MediaController.TransportControls::class)
class ForwardingTransportControls {
    @Implementation
    protected fun play() {
        ForwardingMediaController.handOn { onPlay() }
    }

    @Implementation
    protected fun pause() {
        ForwardingMediaController.handOn { onPause() }
    }
}

/** Every state a player's session reports, in order; a test keeps it, as a session's controller holds its callbacks only weakly. */
class SessionStates : MediaControllerCompat.Callback() {
    private val seen = mutableListOf<Int>()
    operator fun contains(state: Int) = state in seen
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { state?.let { seen += it.state } }
}

/**
 * Google Play services' data layer does not run under Robolectric: with this shadow the message
 * client the app gets from Wearable records what the phone sends, as (node, path, text), the way
 * the paired watch would receive it.
 */
@Implements(Wearable::class)
class WatchMessages {
    companion object {
        val sent = mutableListOf<Triple<String, String, String>>()

        @JvmStatic @Implementation
        fun getMessageClient(context: Context): MessageClient = object : MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            override fun sendMessage(node: String, path: String, data: ByteArray?) =
                Tasks.forResult(sent.size).also { sent += Triple(node, path, String(data ?: ByteArray(0))) }
            override fun sendMessage(node: String, path: String, data: ByteArray?, options: MessageOptions) = sendMessage(node, path, data)
            override fun addListener(listener: OnMessageReceivedListener) = Tasks.forResult<Void>(null)
            override fun addListener(listener: OnMessageReceivedListener, uri: android.net.Uri, filter: Int) = Tasks.forResult<Void>(null)
            override fun removeListener(listener: OnMessageReceivedListener) = Tasks.forResult(true)
        }
    }
}
