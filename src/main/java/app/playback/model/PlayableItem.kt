/*
 * Names an item to play by id; an episode carries its podcast's id and its own.
 */
package app.playback.model

sealed class PlayableItem {
    data class SongItem(val id: Long) : PlayableItem()
    data class PodcastItem(val id: Long) :
        PlayableItem()

    data class RadioItem(val id: Long) : PlayableItem()
    data class EpisodeItem(val podcastId: Long, val episodeId: Long) :
        PlayableItem()
}
