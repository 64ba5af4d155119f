/*
 * Makes the chosen radio the player's current item. The radio that was playing is pushed onto the
 * radio history first. The new radio's streams are replaced and its track labels decoded before it
 * is posted. Nothing happens if no PlayerManager instance exists.
 */
package app.onboarding

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio

suspend fun OnboardingViewModel.onRadioSelected(radioId: Long) {
    val playerManager = PlayerManager.instance ?: return

    (playerManager.currentItem.value as? Radio)?.let {
        playerManager.radioHistory.add(it)
    }

    val radio = radiosRepo.getRadioById(radioId)?.apply {
        replaceStreams(mainRepo.getRadioStreams(id))
    }

    // Each track's label is set to its decoded URL.
    radio?.tracks?.forEach {
        it.label = it.decodeUrl()
    }

    radio?.let { playerManager.currentItem.postValue(it) }
}
