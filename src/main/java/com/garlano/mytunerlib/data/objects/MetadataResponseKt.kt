/*
 * Converts a MetadataResponse into the SongMetadata and Song types.
 */
package com.garlano.mytunerlib.data.objects

fun MetadataResponse.toMusicMetadata(): SongMetadata {
    return SongMetadata(artist, song, albumCoverUrl, rawMetadata)
}

fun MetadataResponse.toLegacyMusic(): Song {
    // The itunesSongId and itunesPreviewStream fields feed the Song.
    return Song(itunesSongId, song, albumCoverUrl, true, artist, null, previewUrl = itunesPreviewStream, countryCode = countryCode)
}
