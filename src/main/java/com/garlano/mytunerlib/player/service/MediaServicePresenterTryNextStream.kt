package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.interfaces.Playable

/**
 * Updates the View while switching to the next stream of [playable]
 */
internal fun MediaServicePresenter.notifyTryNextStream(playable: Playable) {
    // Seek position and metadata are cleared; the duration is whatever the native player reports
    // at call time.
    view.updateView(
        playerState = MediaServicePlayerState(
            state = -1,
            currentPosition = 0
        ),
        currentPlayable = playable,
        playableDuration = nativePlayer.duration,
        musicMetadata = null
    )
}
