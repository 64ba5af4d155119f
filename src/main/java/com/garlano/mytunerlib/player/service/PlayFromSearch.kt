/*
 * Plays the first radio returned by a search for the query; a null or empty result does nothing.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.managers.PlayerManager

internal suspend fun MediaService.playFromSearch(query: String?) {
    mRadiosRepo
        .getRadiosBySearch(query)
        .takeIf { !it.isNullOrEmpty() }
        ?.get(0)
        ?.let { radio ->
            PlayerManager.getInstance()?.currentPlayable?.postValue(radio)
            requestAudioFocus()
            prepareAndPlay(radio)
        }
}
