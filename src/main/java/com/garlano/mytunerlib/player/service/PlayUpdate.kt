/*
 * Sends the view one update for the given playable, with state 1, position zero, duration zero and
 * a null final argument.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal class PlayUpdate(private val presenter: MediaServicePresenter, private val currentPlayable: Playable?) {

    suspend fun run() {
        presenter.view.updateView(MediaServicePlayerState(1, 0.toLong()), currentPlayable, 0.toLong(), null)
    }

}
