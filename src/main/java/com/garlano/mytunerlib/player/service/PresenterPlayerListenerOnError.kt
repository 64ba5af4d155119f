/*
 * Reacts to any player error by having the presenter try its next stream.
 */
package com.garlano.mytunerlib.player.service

import kotlinx.coroutines.CoroutineScope

internal class PresenterPlayerListenerOnError(private val listener: MediaServicePresenter.PresenterPlayerListener) {

    suspend fun run(scope: CoroutineScope) {
        listener.presenter.tryNextStream()
    }

}
