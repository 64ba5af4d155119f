/*
 * Reports play/pause changes to the view, but only while PlayerManager has a current playable. The
 * state is 2 while the player is playing and 3 otherwise, sent together with the current position
 * and duration.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.CustomMediaPlayer
import kotlinx.coroutines.CoroutineScope

internal class PresenterPlayerListenerOnPlayPauseChanged(private val listener: MediaServicePresenter.PresenterPlayerListener, private val mp: CustomMediaPlayer) {

    suspend fun run(scope: CoroutineScope) {
        val state: Int
        if (mp.isPlaying) {
            state = 2
        } else {
            state = 3
        }
        val currentPlayable = PlayerManager.getInstance()?.currentPlayable?.value
        if (currentPlayable != null) {
            // If reading duration throws, any Throwable falls back to a duration of 0L. The view
            // still receives the state and position.
            try {
                val duration = mp.duration
                listener.presenter.view.updateView(MediaServicePlayerState(state, mp.currentPosition), currentPlayable, duration, null)
            } catch (ignored: Throwable) {
                listener.presenter.view.updateView(MediaServicePlayerState(state, mp.currentPosition), currentPlayable, 0L, null)
            }
        }
    }

}
