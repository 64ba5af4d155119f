package app.playback.service

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal suspend fun skipToNextAction(playable: Playable, service: MediaService) {
    // Radios advance with getNextRadio(true). Any other playable uses getNextPlayable().
    var nextPlayable = if (playable is Radio) {
        PlayerManager.instance?.getNextRadio(true)
    } else {
        PlayerManager.instance?.nextPlayable
    }

    nextPlayable?.let { next ->
        service.requestAudioFocus()

        // Posting only on an ID change keeps observers from being re-notified with the same item.
        if (PlayerManager.instance?.currentItem?.value?.id != next.id) {
            PlayerManager.instance?.currentItem?.postValue(next)
        }

        // Episodes are added to the local repository before playback starts.
        if (next is PodcastEpisode) {
            service.mPodcastsRepo.addLocalPodcastEpisode(next)
        }

        service.playItem(next)
    }
}
