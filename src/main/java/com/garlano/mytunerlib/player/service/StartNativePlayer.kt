package com.garlano.mytunerlib.player.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the native player and subscribes to
 * metadata events in [scope].
 */
suspend fun MediaServicePresenter.startPlayingWithNativePlayer(scope: CoroutineScope) {
	nativePlayer.start()
	// The subscription is launched, so this returns without waiting for it.
	scope.launch { subscribeMetadataEvents() }
}
