package app.playback.service

import n4.MediaServicePresenter as GenericMediaServicePresenter

import app.playback.PlaybackListener

/**
 * Start and stop are handled the same way: both only refresh the view's playback state.
 */
class PlaybackListenerAdapter(
	private val presenter: GenericMediaServicePresenter
) : PlaybackListener {

	override fun onStart() {
		presenter.view.refreshPlaybackState()
	}

	override fun onStop() {
		presenter.view.refreshPlaybackState()
	}
}
