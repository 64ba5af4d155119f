/*
 * Converts media session metadata from the player service into the app's playable, song and
 * duration values, and builds ad keyword lists from the same metadata. Building metadata and
 * playables is handed to MapCommon, while the song fields and duration are read directly from
 * MapKeys entries. toAdKeywords chains toPlayable and toMusicMetadata and, for radios, adds genres
 * loaded through MapCommon.
 */
package com.garlano.mytunerlib.player.service.mapping

import android.support.v4.media.MediaMetadataCompat
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import javax.inject.Inject

class MapServiceToActivity @Inject constructor(var mMapCommon: MapCommon) {

    fun toMetadata(playable: Playable, playableDuration: Long, musicMetadata: SongMetadata?, isTvDevice: Boolean? = false): MediaMetadataCompat =
            mMapCommon.toMetadata(playable, playableDuration, musicMetadata, isTvDevice)

    /**
     * A null metadata object gives null; otherwise its bundle is passed to MapCommon.
     */
    fun toPlayable(mediaSessionMetadata: MediaMetadataCompat?): Playable? = mediaSessionMetadata?.let { mMapCommon.toPlayable(it.bundle) }

    /**
     * Cover and raw metadata fall back to an empty string when their key is absent, while artist
     * and song stay nullable.
     */
    fun toMusicMetadata(mediaSessionMetadata: MediaMetadataCompat?): SongMetadata? = if (mediaSessionMetadata == null) null else SongMetadata(
            mediaSessionMetadata.getString(MapKeys.BUNDLE_EXTRA_MUSIC_ARTIST),
            mediaSessionMetadata.getString(MapKeys.BUNDLE_EXTRA_MUSIC_SONG),
            mediaSessionMetadata.getString(MapKeys.BUNDLE_EXTRA_MUSIC_ALBUM_COVER) ?: "",
            mediaSessionMetadata.getString(MapKeys.BUNDLE_EXTRA_MUSIC_RAW_METADATA) ?: ""
    )

    /**
     * -1 is returned only when the metadata object itself is null; a missing key gives whatever
     * getLong returns.
     */
    fun toDuration(mediaSessionMetadata: MediaMetadataCompat?) = mediaSessionMetadata?.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION) ?: -1L

    @Throws(InterruptedException::class)
    fun toAdKeywords(mediaSessionMetadata: MediaMetadataCompat?): List<String>? {
        if (mediaSessionMetadata == null) {
            return null
        }

        val adMetadata = mutableListOf<String>()
        val playable = toPlayable(mediaSessionMetadata)
        playable?.let { nonNullPlayable ->
            adMetadata.add(nonNullPlayable.title)
            adMetadata.add(nonNullPlayable.subtitle ?: "")
        }

        val musicMetadata = toMusicMetadata(mediaSessionMetadata)
        musicMetadata?.let {
            val musicArtist = it.artist
            val musicTrack = it.song

            if (musicArtist != null && musicArtist.isNotEmpty()) {
                adMetadata.add(musicArtist)
            }
            if (musicTrack != null && musicTrack.isNotEmpty()) {
                adMetadata.add(musicTrack)
            }
        }

        // Add radio genres to metadata
        if (playable is Radio) {
            // Genres are looked up by the radio's id, and each genre adds one keyword.
            val genreList = mMapCommon.loadRadioGenres(playable.id)
            for (genre in genreList) {
                adMetadata.add(genre.name)
            }
        }

        return adMetadata
    }
}
