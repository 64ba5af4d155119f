/*
 * Turns app data objects into MediaBrowserCompat.MediaItem entries for a media browser tree.
 * Playables become playable items, and their extras carry a parent id, a queue position and a
 * source tag. Podcasts and section headers become browsable items that the browser can open as
 * folders. A podcast's media id is the parent-id key string followed by the podcast id, and
 * MediaItemsLoader strips it back to a number when that folder is opened.
 */
package automedia

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import app.coroutines.LocationManager
import app.coroutines.UserSelectedEntityManager
import app.repository.MainRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

/**
 * The repositories and location provider are public so MediaItemsLoader can query them through
 * this builder; preferences is only a constructor parameter and is not kept.
 */
class MediaItemBuilder(
        val context: Context,
        val repository: MainRepository,
        val favoritesRepository: UserSelectedEntityManager,
        preferences: PreferencesHelper,
        val nearbyRepository: RadiosRepository,
        val locationProvider: LocationManager
) {

    fun playableItem(
            playable: Playable,
            parentId: String,
            queuePosition: Long = 0,
            mediaSource: String? = null
    ): MediaBrowserCompat.MediaItem {
        val extras = Bundle().apply {
            putString("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID", parentId)
            putLong("MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION", queuePosition)
            putString("MediaService.MEDIA_ITEM_SOURCE", mediaSource)

            // Special handling for podcast episode
            if (playable is PodcastEpisode) {
                // An episode with no podcast id stores -1 under PODCAST_ID.
                putLong("PODCAST_ID", playable.podcastId ?: -1L)
            }
        }

        // Episodes get a prefixed media id, so episode 7 becomes "podcast_episode:7", while other
        // playables use the bare id text.
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                        .setMediaId(if (playable is PodcastEpisode) "podcast_episode:${playable.id}" else playable.id.toString())
                        .setTitle(playable.title)
                        .setSubtitle(playable.subtitle)
                        .setIconUri(Uri.parse(playable.imageUrl))
                        .setExtras(extras)
                        .build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    fun podcastItem(
            podcast: Podcast
    ): MediaBrowserCompat.MediaItem {
        // A podcast with id 42 gets the media id "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID42".
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                        .setMediaId("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID" + podcast.id)
                        .setTitle(podcast.title)
                        .setSubtitle(podcast.subtitle)
                        .setIconUri(Uri.parse(podcast.imageUrl))
                        .build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    /**
     * The title text is resolved from the string resource textId through the held context.
     */
    fun headerItem(id: String, textId: Int): MediaBrowserCompat.MediaItem {
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                        .setMediaId(id)
                        .setTitle(context.getString(textId))
                        .setExtras(if (id == "__FAVORITES__") Bundle().apply {
                            // Only the favorites header carries this content-style hint with value
                            // 1; every other header gets null extras.
                            putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1)
                        } else null)
                        .build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }
}
