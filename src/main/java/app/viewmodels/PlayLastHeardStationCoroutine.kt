/*
 * Restores the stored radio into PlayerManager, then posts it to the player's currentItem when
 * autoPlay is set, otherwise to viewModel.selectedRadio; a null radio posts nothing.
 */
package app.viewmodels

import app.coroutines.PlayerManager

class PlayLastHeardStationCoroutine(private val viewModel:MainViewModel, private val autoPlay:Boolean) {
    suspend fun run() {
        val currentRadio = viewModel.mainRepo.getCurrentRadio()
        PlayerManager.getInstance()?.currentRadio = currentRadio
        currentRadio?.let { radio ->
            if (autoPlay) PlayerManager.getInstance()?.currentItem?.postValue(radio)
            else viewModel.selectedRadio.postValue(radio)
        }

    }
}
