package com.garlano.mytunerlib.data.objects

import java.util.Date

/**
 * Class for response from metadata API
 */
data class MetadataResponse(
    val artist : String,
    val song : String,
    val albumCoverUrl : String,
    val rawMetadata : String,
    val itunesSongId : Long,
    val itunesPreviewStream: String,
    val countryCode : String,
    val requestDate : Date
) {
    /**
     * True when either field is blank; an emptyResponse result always counts as empty.
     */
    val isEmpty get() = artist.isEmpty() || song.isEmpty()

    companion object {
        // Artist and song are blank, so two empty responses are equal even across countries or
        // dates.
        fun emptyResponse(countryCode: String, requestDate : Date) = MetadataResponse(
            "",
            "",
            "",
            "",
            0,
            "",
            countryCode,
            requestDate
        )
    }

    /**
     * Override of [Any.equals]
     *
     * @return true if the object compared compares song and artist string and if this object is [MetadataResponse]
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MetadataResponse) return false
        return artist == other.artist && song == other.song
    }

    /**
     * Hashes only artist and song, the fields equals compares, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = artist.hashCode()
        result = 31 * result + song.hashCode()
        return result
    }

}
