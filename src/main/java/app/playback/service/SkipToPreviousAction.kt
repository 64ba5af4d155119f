package app.playback.service

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal fun skipToPreviousAction(playable: Playable, service: MediaService) {

    val previousPlayable = if (playable is Radio) {
        PlayerManager.instance?.let { manager ->
            if (!manager.radioHistory.isEmpty()) manager.radioHistory.pop() else null
        }
    } else {
        PlayerManager.instance?.previousPlayable
    }

    previousPlayable?.let { previous ->
        service.requestAudioFocus()

        val currentPlayable = PlayerManager.instance?.currentItem?.value
        // Posts whenever the current item is missing or has a different ID.
        if (PlayerManager.instance == null || PlayerManager.instance?.currentItem == null || currentPlayable == null || currentPlayable.id != previous.id) {
            PlayerManager.instance?.currentItem?.postValue(previous)
        }

        service.playItem(previous)
    }
}
