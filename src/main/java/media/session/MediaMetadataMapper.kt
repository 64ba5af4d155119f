/*
 * Converts between Playable objects and MediaMetadataCompat for the media session. toMetadata
 * writes the standard keys plus EXTRA_* keys carrying id, type, stream and title. loadPlayable
 * reads those keys back from a bundle and either rebuilds a CustomRadio directly or fetches the
 * object by id from MainRepository. Artwork is downloaded over the network only for TV devices.
 */
package media.session

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.graphics.BitmapFactory
import android.util.Log
import app.repository.MainRepository
import app.schedule.NowPlaying
import app.util2.toLargeArtworkUrl
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import java.net.URL
import javax.inject.Inject

class MediaMetadataMapper @Inject constructor(
    val mainRepo: MainRepository
) {

    suspend fun loadPlayable(bundle: Bundle, isSimpleStation: Boolean): Playable? =
        if (isSimpleStation) {
            // A simple station is rebuilt from the bundle alone, with no repository call.
            CustomRadio(
                bundle.getLong("EXTRA_OBJECT_ID"),
                bundle.getString("EXTRA_OBJECT_TITLE").orEmpty(),
                "",
                true,
                "",
                mediaUrl = bundle.getString("EXTRA_OBJECT_STREAM")
            )
        } else {
            val id = bundle.getLong("EXTRA_OBJECT_ID")
            // The type was written as a long by toMetadata and is narrowed back here. 0, 2 and 4
            // choose the radio, song and podcast episode lookups, and any other value yields null.
            // A bundle without the type key reads 0 and is looked up as a radio.
            val type = bundle.getLong("EXTRA_OBJECT_TYPE").toInt()
            when (type) {
                0 -> mainRepo.requestRadio(id)
                2 -> mainRepo.requestSongById(id)
                4 -> mainRepo.requestPodcastEpisode(id)
                else -> null
            }
        }

    fun toMetadata(playable: Playable, duration: Long, nowPlaying: NowPlaying?, isTvDevice: Boolean?): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()

        // Only an explicit true enables the display keys and the artwork download; false and null
        // both skip them.
        if (isTvDevice == true) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playable.title)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playable.subtitle)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, playable.imageUrl)
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playable.title)
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.imageUrl)
            // The download blocks the calling thread. Radios use imageUrl as it is, while other
            // playables pass through toLargeArtworkUrl. Any failure, including a null radio
            // imageUrl, is logged and the metadata is built without a bitmap.
            try {
                val bitmap = URL(
                        if (playable is Radio) playable.imageUrl else toLargeArtworkUrl(playable.imageUrl.orEmpty())
                    ).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
            } catch (ex: Exception) {
                Log.d("MapCommon", ex.toString())
            }
        }

        builder.putLong("EXTRA_OBJECT_ID", playable.id)
        builder.putLong("EXTRA_OBJECT_TYPE", playable.type.toLong())
        builder.putString("EXTRA_MUSIC_ARTIST", playable.subtitle)
        builder.putString("EXTRA_OBJECT_STREAM", playable.streamUrl)
        builder.putString("EXTRA_OBJECT_TITLE", playable.title)
        if (playable is PodcastEpisode) {
            // A podcast episode without a podcast id is written as 0.
            builder.putLong("EXTRA_PODCAST_ID", playable.podcastId ?: 0L)
            builder.putLong("EXTRA_OBJECT_DURATION", duration)
            builder.putString("EXTRA_PODCAST_DATE", playable.publishDate)
        }

        // Songs also get the standard duration key; podcast episodes carry their duration only in
        // EXTRA_OBJECT_DURATION.
        if (playable is Song) {
            builder.putLong("EXTRA_OBJECT_DURATION", duration)
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        }

        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playable.id.toString())
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playable.title)
        // The literal keys equal METADATA_KEY_ARTIST and METADATA_KEY_ALBUM_ART_URI. The artist
        // falls back to the subtitle when formatTitle is null or empty, and the art to imageUrl
        // when albumCoverUrl is empty. EXTRA_MUSIC_ARTIST, written earlier as the subtitle, is
        // replaced by nowPlaying.artist.
        if (nowPlaying != null) {
            builder.putString("android.media.metadata.ARTIST",  if( nowPlaying.formatTitle().isNullOrEmpty() ) playable.subtitle else nowPlaying.formatTitle())
            builder.putString(
                "android.media.metadata.ALBUM_ART_URI",
                if (nowPlaying.albumCoverUrl.isEmpty()) playable.imageUrl else nowPlaying.albumCoverUrl
            )
            builder.putString("EXTRA_MUSIC_ARTIST", nowPlaying.artist)
            builder.putString("EXTRA_MUSIC_SONG", nowPlaying.songTitle)
            builder.putString("EXTRA_MUSIC_ALBUM_COVER", nowPlaying.albumCoverUrl)
            builder.putString("EXTRA_MUSIC_RAW_METADATA", nowPlaying.rawMetadata)
        } else {
            // Without now-playing info, the playable's own image and subtitle fill the art and
            // artist keys.
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.imageUrl)
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playable.subtitle)
        }
        return builder.build()
    }
}
