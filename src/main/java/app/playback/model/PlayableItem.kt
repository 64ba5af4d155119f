package app.playback.model

sealed class PlayableItem {
    data class Song(val id: Long) : PlayableItem()
    data class Podcast(val podcastId: Long) :
        PlayableItem()

    data class Radio(val id: Long) : PlayableItem()
    /**
     * Identified by both the owning podcast and the episode within it.
     */
    data class PodcastEpisode(val podcastId: Long, val episodeId: Long) :
        PlayableItem()
}
