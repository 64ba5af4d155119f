/*
 * After a seek completes, sends the view the player's state, current position and duration for the
 * current playable. Nothing is sent when there is no current playable.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.CustomMediaPlayer
import kotlinx.coroutines.CoroutineScope

internal class PresenterPlayerListenerOnSeekComplete(private val listener: MediaServicePresenter.PresenterPlayerListener, private val mp: CustomMediaPlayer) {

    suspend fun run(scope: CoroutineScope) {
        val currentPlayable = PlayerManager.getInstance()?.currentPlayable?.value
        if (currentPlayable != null) {
            // Uses the same mapping as the play/pause handler, so both events report the same code
            // for the same player condition.
            val state: Int = if (mp.isPlaying) {
                2
            } else {
                3
            }
            val duration = mp.duration
            listener.presenter.view.updateView(MediaServicePlayerState(state, mp.currentPosition), currentPlayable, duration, null)
        }
    }

}
