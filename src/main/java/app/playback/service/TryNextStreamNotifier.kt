/*
 * Tells the presenter's view to play the given playable, passing a fixed TimedCommand and the
 * player's current duration.
 */
package app.playback.service

import n4.MediaServicePresenter

import com.garlano.mytunerlib.data.objects.interfaces.Playable

class TryNextStreamNotifier(private val presenter: MediaServicePresenter, private val playable: Playable) {

    fun run() {
        presenter.view.play(TimedCommand(-1, 0L), playable, presenter.player.duration, null)
    }
}
