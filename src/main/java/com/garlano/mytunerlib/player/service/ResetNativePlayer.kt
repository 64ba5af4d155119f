package com.garlano.mytunerlib.player.service

/**
 * Resets the native player.
 */
suspend fun MediaServicePresenter.resetNativePlayer() {
	// Runs on the caller's context; no dispatcher switch happens here.
	nativePlayer.reset()
}
