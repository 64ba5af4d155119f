package app.playback.service

import app.schedule.NowPlaying
import com.garlano.mytunerlib.data.objects.interfaces.Playable

/**
 * Provides methods to control media playback.
 */
interface PlaybackController {

    /**
     * Start/setup the playback.
     */
    fun play(playbackEvent: TimedCommand, playable: Playable?, duration: Long, nowPlaying: NowPlaying?)

    /**
     * Stop the playback.
     */
    fun stop()

    /**
     * The network was checked before a play.
     */
    fun refreshPlaybackState()
}
