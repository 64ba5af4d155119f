/*
 * Picks the next item after the given playable, the next radio for a Radio and otherwise the next
 * playlist entry, then publishes it and plays it. Nothing happens when no next item is found.
 */
package com.garlano.mytunerlib.player.service

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.managers.PlayerManager

internal suspend fun MediaService.skipToNext(currentPlayable: Playable) {
    val next = when(currentPlayable) {
        is Radio -> PlayerManager.getInstance()?.getNextRadio(true)
        else -> PlayerManager.getInstance()?.getNextInPlaylist()
    }

    if (next != null) {
        requestAudioFocus()

        if (PlayerManager.getInstance()?.currentPlayable?.value?.id != next.id) {
            PlayerManager.getInstance()?.currentPlayable?.postValue(next)
        }

        // Podcast episodes are stored locally before they are prepared.
        if (next is PodcastEpisode) {
            mPodcastsRepo.addLocalPodcastEpisode(next)
        }
        prepareAndPlay(next)
    }
}
