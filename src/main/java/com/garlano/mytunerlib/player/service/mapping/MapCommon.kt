/*
 * Maps playables to media session metadata and back. toMetadata builds a MediaMetadataCompat from
 * a playable, optional song metadata and a duration. It adds display fields and downloaded artwork
 * only for TV devices on Lollipop or newer. The id and type it writes are what toPlayable later
 * reads to reload the item from MainRepository. Repository calls block the calling thread through
 * runBlocking, and the artwork fetch in toMetadata also blocks.
 */
package com.garlano.mytunerlib.player.service.mapping

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.utility.Utils

import java.net.URL

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

class MapCommon @Inject constructor(private val mainRepo: MainRepository) {
    /**
     * Later puts override earlier ones: the title and album art URI set in the TV branch are
     * written again below, and the music artist extra is replaced when song metadata is present.
     */
    fun toMetadata(playable: Playable, playableDuration: Long, musicMetadata: SongMetadata?, isTvDevice: Boolean? = false): MediaMetadataCompat {
        val mediaMetadataCompatBuilder = MediaMetadataCompat.Builder()

        // A null or false isTvDevice skips this branch, so no bitmap is fetched on other devices.
        if (isTvDevice == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playable.title)
            mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    playable.subtitle)
            mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, playable.imageUrl)

            mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playable.title)
            mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.imageUrl)
            try {
                // Radio images use their stored URL, while other playables ask Utils for a 300 by
                // 300 variant, with a null URL passed as an empty string.
                val imageUrl = if (playable is Radio) {
                    playable.imageUrl
                } else {
                    Utils.convertImageToOtherDimension(playable.imageUrl.orEmpty(),300, 300)
                }
                // This is a blocking network read on the calling thread. Any exception, such as a
                // malformed URL or no connection, is only logged, and the metadata is built
                // without bitmaps.
                val input = URL(imageUrl).openConnection().getInputStream()
                val bitmap = input.use { BitmapFactory.decodeStream(it) }

                mediaMetadataCompatBuilder
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                mediaMetadataCompatBuilder
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
            } catch (e: Exception) {
                Log.d("MapCommon", e.toString())
            }
        }
        // toPlayable reads the id and type back. The type is stored as a long and narrowed to an
        // int there.
        mediaMetadataCompatBuilder.putLong(MapKeys.BUNDLE_EXTRA_OBJECT_ID, playable.id)
                .putLong(MapKeys.BUNDLE_EXTRA_OBJECT_TYPE, playable.type.toLong())
                .putString(MapKeys.BUNDLE_EXTRA_MUSIC_ARTIST, playable.subtitle)

        // A null podcastId is stored as 0.
        if (playable is PodcastEpisode) {
            mediaMetadataCompatBuilder
                    .putLong(MapKeys.BUNDLE_EXTRA_PODCAST_ID, playable.podcastId ?: 0L)
                    .putLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION, playableDuration)
                    .putString(MapKeys.BUNDLE_EXTRA_PODCAST_DATE, playable.publishDate)

        }
        // Only songs also set the standard duration key, and playables that are neither songs nor
        // episodes get no duration at all.
        if (playable is Song) {
            mediaMetadataCompatBuilder
                    .putLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION, playableDuration)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playableDuration)

        }
        mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playable.id.toString())

        mediaMetadataCompatBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playable.title)
        // Song metadata wins for the artist and art URI unless its field is empty; for example, an
        // empty albumCoverUrl falls back to playable.imageUrl.
        if (musicMetadata != null) {
            mediaMetadataCompatBuilder
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, if (musicMetadata.displayString.isNullOrEmpty()) playable.subtitle else musicMetadata.displayString)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, if (musicMetadata.albumCoverUrl.isEmpty()) playable.imageUrl else musicMetadata.albumCoverUrl)
                    .putString(MapKeys.BUNDLE_EXTRA_MUSIC_ARTIST, musicMetadata?.artist)
                    .putString(MapKeys.BUNDLE_EXTRA_MUSIC_SONG, musicMetadata?.song)
                    .putString(MapKeys.BUNDLE_EXTRA_MUSIC_ALBUM_COVER, musicMetadata?.albumCoverUrl)
                    .putString(MapKeys.BUNDLE_EXTRA_MUSIC_RAW_METADATA, musicMetadata?.rawMetadata)
        } else {
            mediaMetadataCompatBuilder
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.imageUrl)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playable.subtitle)

        }
        return mediaMetadataCompatBuilder.build()
    }

    fun toPlayable(mediaSessionBundle: Bundle): Playable? {
        // Bundle.getLong returns 0 for a missing key, so a bundle without these extras resolves as
        // a radio with id 0.
        val objectId = mediaSessionBundle.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_ID)
        val objectType = mediaSessionBundle.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_TYPE)

        // The calling thread is blocked until the repository lookup finishes.
        return runBlocking {
            loadPlayableFromDao(objectId, objectType.toInt(), mediaSessionBundle)
        }
    }

    // Type codes: 0 = radio, 2 = song, 4 = podcast episode
    private suspend fun loadPlayableFromDao(objectId: Long, objectType: Int, extras: Bundle): Playable? {
        // Any other type code yields null.
        return when (objectType) {
            4 -> mainRepo.requestPodcastEpisode(objectId)
            2 -> mainRepo.requestSongById(objectId)
            0 -> mainRepo.requestRadio(objectId)
            else -> null
        }
    }

    /**
     * Blocks the calling thread until the repository returns the radio's genres.
     */
    @Throws(InterruptedException::class)
    fun loadRadioGenres(radioId: Long): List<Genre> {
        return runBlocking {
            mainRepo.requestRadioGenres(radioId)
        }
    }
}
