package com.garlano.mytunertv.interfaces

/**
 * Listener of Tv player playback actions
 */
interface TvPlayerPlaybackListener {
    /**
     * Each callback reports one press of the matching player control.
     */
    fun onPlayPressed()
    fun onPausePressed()
    fun onNextPressed()
    fun onPreviousPressed()
    fun onStopPressed()
}
