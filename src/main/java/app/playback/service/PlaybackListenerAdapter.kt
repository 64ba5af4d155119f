package app.playback.service

import n4.MediaServicePresenter

import com.garlano.mytunerlib.player.service.reachability.ReachabilityListener

/**
 * Reachable and unreachable are handled the same way: both only refresh the view's playback state.
 */
class PlaybackListenerAdapter(
	private val presenter: MediaServicePresenter
) : ReachabilityListener {

	override fun onNetworkReachable() {
		presenter.view.refreshPlaybackState()
	}

	override fun onNetworkUnreachable() {
		presenter.view.refreshPlaybackState()
	}
}
