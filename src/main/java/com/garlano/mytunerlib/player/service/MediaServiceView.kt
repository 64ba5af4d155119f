package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable

/**
 * A simple mechanism by which the presenter can communicate with the view regarding any changes in the
 * current stream's playback
 */
interface MediaServiceView {

    /**
     * Called when the player state (error, playing, paused) changes or new information is available
     * about the current stream
     */
    fun updateView(playerState: MediaServicePlayerState,
                   currentPlayable: Playable?,
                   playableDuration: Long,
                   musicMetadata: SongMetadata?
    )

    /**
     * Notifies the presenter view that the network reachability has changed, i.e. phone can reach or
     * cannot reach any stream
     */
    fun showNetworkReachability(networkIsReachable: Boolean)
}
