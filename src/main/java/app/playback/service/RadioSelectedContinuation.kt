/*
 * Plays a radio chosen by id: the previously current radio is pushed to history, and the new one
 * gets fresh streams with the given token on each track.
 */
package app.playback.service

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio

internal suspend fun radioSelected(service: MediaService, radioId: Long, token: String) {
    // Without a PlayerManager instance nothing happens, not even the history update.
    val playerManager = PlayerManager.instance ?: return
    val currentRadio = playerManager.currentItem?.value as? Radio
    currentRadio?.let { playerManager.radioHistory.add(it) }
    val loadedRadio = service.mRadiosRepo.getRadioById(radioId)
    loadedRadio?.let { radio ->
        val streams = service.mMainRepo.getRadioStreams(radio.id)
        radio.replaceStreams(streams)
    }
    loadedRadio?.tracks?.forEach {
        it.label = it.decodeUrl()
        it.token = token
    }
    if (loadedRadio != null) {
        playerManager.currentItem?.postValue(loadedRadio)
        service.playItem(loadedRadio, false)
    }
}
