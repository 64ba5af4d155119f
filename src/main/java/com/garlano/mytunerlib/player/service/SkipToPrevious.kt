/*
 * Mirrors the skip-to-next logic in reverse, using the previous radio or the previous playlist
 * entry. Unlike skipToNext, it does not store podcast episodes locally.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.managers.PlayerManager

internal fun MediaService.skipToPrevious(currentPlayable: Playable) {
    val prev = when(currentPlayable) {
        is Radio -> PlayerManager.getInstance()?.getPreviousRadio(true)
        else -> PlayerManager.getInstance()?.getPreviousInPlaylist()
    }

    if (prev != null) {
        requestAudioFocus()

        // The current playable is posted only when its id changes.
        if (PlayerManager.getInstance()?.currentPlayable?.value?.id != prev.id) {
            PlayerManager.getInstance()?.currentPlayable?.postValue(prev)
        }
        prepareAndPlay(prev)
    }
}
