package com.garlano.mytunerlib.utility

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Reads a media session's playback state for the player notification.
 */
object PlaybackStateUtils {

    /**
     * True while the session plays or is getting ready to play (buffering, connecting, skipping),
     * so the notification offers pause rather than play.
     */
    fun isLoadingOrPlaying(state: PlaybackStateCompat?): Boolean = when (state?.state) {
        PlaybackStateCompat.STATE_PLAYING,
        PlaybackStateCompat.STATE_BUFFERING,
        PlaybackStateCompat.STATE_CONNECTING,
        PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
        PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
        PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> true
        else -> false
    }
}
