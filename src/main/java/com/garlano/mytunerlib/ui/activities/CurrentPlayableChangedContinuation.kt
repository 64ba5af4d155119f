/*
 * Replaces a playable's subtitle with the radio subtitle from the main view model's repository.
 */
package com.garlano.mytunerlib.ui.activities

import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal suspend fun BaseMainActivity.currentPlayableChanged(playable: Playable) {
    val radiosRepo = mMainViewModel.radiosRepo
    playable.subtitle = radiosRepo.getRadioSubtitle(playable.id)
}
