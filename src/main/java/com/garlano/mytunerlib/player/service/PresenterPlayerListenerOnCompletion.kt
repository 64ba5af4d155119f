/*
 * Handles the end of playback on a CustomMediaPlayer, with one of three outcomes based on
 * PlayerManager's current playable. With nothing current, the view is reset to state 0 on
 * VIEW_DISPATCHER and run returns. Any non-radio playable advances to the next item, and the
 * presenter is stopped when no next item is available. A Radio instead asks the presenter to try
 * its next stream.
 */
package com.garlano.mytunerlib.player.service

import android.util.Log
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.CustomMediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PresenterPlayerListenerOnCompletion(private val listener: MediaServicePresenter.PresenterPlayerListener, private val mp: CustomMediaPlayer) {

    suspend fun run(scope: CoroutineScope) {
        val playerManager = PlayerManager.getInstance()
        val currentPlayable = playerManager?.currentPlayable?.value
        when (currentPlayable) {
            null -> {
                scope.launch(VIEW_DISPATCHER) {
                    listener.presenter.view.updateView(MediaServicePlayerState(0, 0.toLong()), null, mp.duration, null)
                }
                return
            }
            !is Radio -> {
                Log.e("MEDIASERVICEPRESENTER", "next")
                val nextPresent: Boolean
                // In the background the presenter chooses the next item; otherwise PlayerManager's
                // playlist does. playerManager is non-null here because currentPlayable was read from it.
                if (listener.presenter.mOnBackground) {
                    nextPresent = listener.presenter.playNext()
                } else {
                    nextPresent = playerManager!!.playNextInPlaylist()
                }
                // A false result from either source means nothing follows, so playback is stopped
                // rather than left idle.
                if (nextPresent) {
                    return
                } else {
                    listener.presenter.stop()
                    return
                }
            }
            else -> {
                // A finished Radio is handled exactly like a player error: the presenter moves to
                // its next stream.
                listener.presenter.tryNextStream()
            }
        }
    }

}
