/*
 * Holds song metadata from a lookup, with equality narrowed to artist and song so that repeated
 * results for one track compare equal.
 */
package app.schedule

import java.util.Date

class MetadataResponse(val artist: String,
                       val song: String,
                       val albumCoverUrl: String,
                       val rawMetadata: String?,
                       val itunesSongId: Long,
                       val itunesPreviewStream: String?,
                       val countryCode: String?,
                       val requestDate: Date) {

    // Equality only considers the artist and the song
    override fun equals(other: Any?): Boolean {
        if (other !is MetadataResponse)
            return false

        return artist == other.artist && song == other.song
    }

    override fun hashCode(): Int {
        // The hash uses only artist and song, matching equals: two responses for the same track
        // with different requestDate values share a hash.
        var result = artist.hashCode()
        result = 31 * result + song.hashCode()
        return result
    }

    override fun toString(): String {
        // Lists every field, not just the ones that equality uses.
        return "MetadataResponse(artist=$artist, song=$song, albumCoverUrl=$albumCoverUrl, rawMetadata=$rawMetadata, itunesSongId=$itunesSongId, itunesPreviewStream=$itunesPreviewStream, countryCode=$countryCode, requestDate=$requestDate)"
    }
}
