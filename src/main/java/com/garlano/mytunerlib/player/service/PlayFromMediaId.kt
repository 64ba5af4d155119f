/*
 * Resolves a media id string to a radio or a podcast episode and starts playing it. Ids prefixed
 * "podcast_episode:" also need a podcast id in the extras.
 */
package com.garlano.mytunerlib.player.service

import android.os.Bundle

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.managers.PlayerManager

internal suspend fun MediaService.playFromMediaId(mediaId: String?, extras: Bundle?, playerManager: PlayerManager?) {
    if (mediaId == null) return

    var podcast = false
    // For example, "podcast_episode:77" gives 77 with podcast set to true, and "45" gives a radio
    // id of 45; text that is not a number throws, and runCatching turns that into -1.
    val id = runCatching {
        when {
            mediaId.contains("podcast_episode:") -> {
                val split = mediaId.substringAfter("podcast_episode:")
                podcast = true
                split.toLong()
            }
            else -> mediaId.toLong()
        }
    }.getOrDefault(-1L)

    // An id of -1, whether parsed or from a failed parse, stops here.
    if (id == -1L) return

    if (!podcast) {
        val radio = mRadiosRepo.getRadioById(id) ?: return
        requestAudioFocus()
        // The current playable is posted only when its id differs from the one about to play.
        if (playerManager?.currentPlayable?.value?.id != id) {
            playerManager?.currentPlayable?.postValue(radio)
        }
        prepareAndPlay(radio)
    } else {
        // The podcast id comes from the "PODCAST_ID" extra; missing extras or a missing key give
        // null or -1, and nothing plays.
        val podcastId = extras?.getLong("PODCAST_ID", -1L)
        if (podcastId == null || podcastId == -1L) return

        // A null result from the repository plays nothing; otherwise the episode is saved locally
        // before audio focus is requested and playback starts.
        mPodcastsRepo.requestPodcastEpisodeById(podcastId, id)?.let {
            val episode = PodcastEpisode(it)
            mPodcastsRepo.addLocalPodcastEpisode(episode)
            requestAudioFocus()
            if (playerManager?.currentPlayable?.value?.id != episode.id) {
                playerManager?.currentPlayable?.postValue(episode)
            }
            prepareAndPlay(episode)
        }
    }
}
