package com.garlano.mytunerlib

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's audio track has played all it was given the moment it gets it, so a live stream runs
 * dry as soon as it starts and its player stays buffering: this one plays at the track's rate, by the
 * clock, as a device does. Every test gets it (robolectric.properties).
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var head = 0L
    private var since = -1L // uptime of the last look at the head while playing; -1 while not playing

    private fun advance() {
        if (since < 0) return
        val now = SystemClock.uptimeMillis()
        head = minOf(super.getPlaybackHeadPosition().toLong(), head + (now - since) * track.sampleRate / 1000)
        since = now
    }

    @Implementation protected fun native_start() { if (since < 0) since = SystemClock.uptimeMillis() }
    @Implementation protected fun native_pause() { advance(); since = -1 }
    @Implementation protected fun native_stop() = native_pause()
    @Implementation override fun flush() { super.flush(); head = 0 }
    @Implementation override fun getPlaybackHeadPosition(): Int { advance(); return head.toInt() }
}
