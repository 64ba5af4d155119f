/*
 * Makes a radio the player's current item. The radio already playing, if any, goes into
 * radioHistory first, even when radioId is unknown. The chosen radio then gets fresh streams from
 * mainRepo, its subtitle, and last-played status before being posted to currentItem.
 */
package app.viewmodels

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio

class RadioSelector(
        private val viewModel: CarModeViewModel,
        private val radioId: Long,
        private val subtitle: String
) {

    suspend fun select() {
        val playerManager = PlayerManager.instance
        (playerManager?.currentItem?.value as? Radio)?.let { radio ->
            playerManager?.radioHistory?.add(radio)
        }
        viewModel.radiosRepo.getRadioById(radioId)?.let { radio ->
            val streams = viewModel.mainRepo.getRadioStreams(radio.id)
            radio.replaceStreams(streams)
            radio.tracks?.forEach { stream ->
                stream.label = stream.decodeUrl()
                // The subtitle passed in goes into each track's token, not into radio.subtitle.
                stream.token = subtitle
            }
            radio.subtitle = viewModel.radiosRepo.getRadioSubtitle(radio.id)
            viewModel.preferencesHelper.setLastPlayedRadio(radio.id)
            playerManager?.currentItem?.postValue(radio)
        }
    }
}
