package app.sdl.screen

import com.garlano.mytunerlib.data.objects.interfaces.Playable

/**
 * What the head unit's buttons and lists ask of the player (SdlPlaybackController).
 */
interface PlaybackControls {
    fun play(playable: Playable)
    fun togglePlayback()
    fun seekForward()
    fun seekBackward()
}
