/*
 * Holds the current track's artist, title, cover URL and raw metadata; equality and hashing use
 * only artist and title, so cover and metadata changes don't count.
 */
package app.schedule

class NowPlaying(
        val artist: String?,
        val songTitle: String?,
        val albumCoverUrl: String,
        val rawMetadata: String
) {

    /**
     * Returns null unless both artist and title are non-null and non-empty.
     */
    fun formatTitle(): String? {
        if (artist.orEmpty().isEmpty() || songTitle.orEmpty().isEmpty()) {
            return null
        }

        return artist + " — " + songTitle
    }

    override fun equals(other: Any?): Boolean {
        if (other !is NowPlaying) return false
        return artist == other.artist && songTitle == other.songTitle
    }

    override fun hashCode(): Int {
        return 31 * (artist?.hashCode() ?: 0) + (songTitle?.hashCode() ?: 0)
    }
}
