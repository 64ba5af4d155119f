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
import coroutines.CoroutineScope
import prefs.PreferencesHelper

/**
 * Builds the items handed to the media browser: playable items, browsable podcasts and browsable
 * headers.
 */
class MediaItemBuilder(
        val context: Context,
        val repository: MainRepository,
        val favoritesRepository: UserSelectedEntityManager,
        preferences: PreferencesHelper,
        val nearbyRepository: RadiosRepository,
        val locationProvider: LocationManager
) {

    /**
     * Scope of the most recent load; MediaItemsLoader cancels it and replaces it on each new load.
     */
    var job: CoroutineScope? = null

    fun playableItem(
            playable: Playable,
            parentId: String,
            queuePosition: Long = 0,
            mediaSource: String? = null
    ): MediaBrowserCompat.MediaItem {
        val extras = Bundle().apply {
            putString("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID", parentId)
            putLong("MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION", queuePosition)
            // mediaSource may be null; in MediaItemsLoader only favorites pass one.
            putString("MediaService.MEDIA_ITEM_SOURCE", mediaSource)

            // Special handling for podcast episode
            if (playable is PodcastEpisode) {
                // -1 marks an episode whose podcastId is null.
                putLong("PODCAST_ID", playable.podcastId ?: -1L)
            }
        }

        // Episode media ids get a "podcast_episode:" prefix, so an episode and another playable
        // with the same numeric id still get different media ids.
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat(
                        if (playable is PodcastEpisode) "podcast_episode:${playable.getId()}" else playable.getId().toString(),
                        playable.getTitle(),
                        playable.getSubtitle(),
                        null,
                        null,
                        Uri.parse(playable.getImageUrl()),
                        extras,
                        null
                ),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    fun podcastItem(
            podcast: Podcast
    ): MediaBrowserCompat.MediaItem {
        // The media id is the extra key name followed by the podcast id; MediaItemsLoader strips
        // that prefix again to load the episodes when this item is browsed.
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat(
                        "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID" + podcast.podcastId,
                        podcast.title,
                        podcast.subtitle,
                        null,
                        null,
                        Uri.parse(podcast.imageUrl),
                        null,
                        null
                ),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    fun headerItem(id: String, textId: Int): MediaBrowserCompat.MediaItem {
        return MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat(
                        id,
                        context.getString(textId),
                        null,
                        null,
                        null,
                        null,
                        if (id == "__FAVORITES__") Bundle().apply {
                            // Only the favorites header carries this content style hint; every
                            // other header gets no extras.
                            putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1)
                        } else null,
                        null
                ),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }
}
