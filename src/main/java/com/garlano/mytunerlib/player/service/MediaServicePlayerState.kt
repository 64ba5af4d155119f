/*
 * Holds a snapshot of the media service's player state as one of six integer codes plus a playback
 * position, and turns a code into a readable name.
 */
package com.garlano.mytunerlib.player.service

import androidx.annotation.IntDef

class MediaServicePlayerState(
    @State val state: Int,
    val currentPosition: Long
) {
    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_CONNECTING = 1
        const val STATE_PLAYING = 2
        const val STATE_PAUSED = 3
        const val STATE_STOPPED = 4
    }

    /**
     * Uses the given argument, not this object's state field; any code other than the six
     * constants maps to "DEFAULT (unknown)".
     */
    fun toStateString(playerState: Int) : String {
        return when (playerState) {
            STATE_ERROR -> "STATE_ERROR"
            STATE_IDLE -> "STATE_IDLE"
            STATE_CONNECTING -> "STATE_CONNECTING"
            STATE_PLAYING -> "STATE_PLAYING"
            STATE_PAUSED -> "STATE_PAUSED"
            STATE_STOPPED -> "STATE_STOPPED"
            else ->  "DEFAULT (unknown)"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATE_ERROR, STATE_IDLE, STATE_CONNECTING, STATE_PLAYING, STATE_PAUSED, STATE_STOPPED)
    annotation class State
}
