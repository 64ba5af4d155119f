/*
 * Holds now-playing song data; two values are equal when artist and song match, whatever the cover
 * URL or raw text.
 */
package com.garlano.mytunerlib.data.objects

class SongMetadata(
        val artist: String?,
        val song: String?,
        val albumCoverUrl: String,
        val rawMetadata: String) {

    val displayString: String?
        get() = if (isEmpty)
            /**
             * Returning null here keeps text such as "null — x" from being built.
             */
            null
        else
            artist + " — " + song

    val isEmpty: Boolean
        get() = artist == null || artist.isEmpty() || song == null || song.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (other !is SongMetadata) return false
        return stringEquals(artist, other.artist) && stringEquals(song, other.song)
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal values share a hash.
        return 31 * (artist?.hashCode() ?: 0) + (song?.hashCode() ?: 0)
    }

    private fun stringEquals(a: String?, b: String?) : Boolean{
        // Two nulls match, but a null never matches a non-null.
        return a == null && b == null || a != null && a == b
    }
}
