package com.garlano.mytunerlib.services

import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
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
