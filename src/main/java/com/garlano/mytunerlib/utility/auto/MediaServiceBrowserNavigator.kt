/*
 * Builds the browse tree that a MediaBrowserServiceCompat exposes to media clients. getMediaItems
 * picks a branch by parent id and loads data from the repositories, the favorites manager or
 * preferences on the IO dispatcher. It turns that data into items through the three create
 * functions. The root holds five browsable sections. Favorites, recents, top radios and nearby
 * radios list playable items, and the podcasts section lists browsable podcasts whose children are
 * their episodes. A podcast's media id carries a text prefix that the fallback branch of
 * getMediaItems strips off to find the podcast again.
 */
package com.garlano.mytunerlib.utility.auto

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import androidx.media.MediaBrowserServiceCompat

import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.managers.UserSelectedEntityManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaServiceBrowserNavigator(
    private val context: Context,
    private val mainRepo: MainRepository,
    private val favoritesManager: UserSelectedEntityManager,
    private val preferencesHelper: PreferencesHelper,
    private val radiosRepo: RadiosRepository,
    private val podcastsRepo: PodcastsRepository
) {

    /**
     * Builds a browsable folder entry whose title comes from a string resource, so titleId must be
     * a valid resource id.
     */
    fun createRootMenuItem(id: String, titleId: Int): MediaBrowserCompat.MediaItem {
        val title = context.getString(titleId)
        val desc = MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(title)
            .build()
        return MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    fun createPodcastMenuItem(podcast: Podcast): MediaBrowserCompat.MediaItem {
        // The media id is the literal prefix text followed by the podcast id; for example, id 42
        // gives "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID42", which the else branch of
        // getMediaItems reverses.
        val desc = MediaDescriptionCompat.Builder()
            .setMediaId("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID" + podcast.id)
            .setTitle(podcast.title)
            .setSubtitle(podcast.subtitle)
            .setIconUri(Uri.parse(podcast.imageUrl))
            .build()
        return MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    /**
     * Builds a playable leaf that stores parentId and its list position in its extras, keyed by
     * the same strings that appear as literals here.
     */
    fun createPlayableMediaItem(playable: Playable, parentId: String, position: Long): MediaBrowserCompat.MediaItem {
        val extras = Bundle()
        extras.putString("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID", parentId)
        extras.putLong("MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION", position)

        // Episode ids get a "podcast_episode:" prefix and a PODCAST_ID extra, which is -1 when
        // podcastId is null; any other playable uses its bare id as text.
        val id = if (playable is PodcastEpisode) {
            extras.putLong("PODCAST_ID", playable.podcastId ?: -1)
            "podcast_episode:${playable.id}"
        } else playable.id.toString()

        val desc = MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(playable.title)
            .setSubtitle(playable.subtitle)
            .setIconUri(Uri.parse(playable.imageUrl))
            .setExtras(extras)
            .build()
        return MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    suspend fun getMediaItems(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // All data loading and the final sendResult run on Dispatchers.IO.
        withContext(Dispatchers.IO) {

            val mediaItems = ArrayList<MediaBrowserCompat.MediaItem>()

            // Known section ids are matched exactly; any other id falls through to the podcast
            // branch.
            when (parentId) {
                "__ROOT__" -> {
                    mediaItems.add(createRootMenuItem("__FAVORITES__", R.string.TRANS_HOME_HEADER_FAVORITES))
                    mediaItems.add(createRootMenuItem("__RECENTS__", R.string.TRANS_HOME_HEADER_RECENTS))
                    mediaItems.add(createRootMenuItem("__TOPS__", R.string.TRANS_HOME_HEADER_TOP))
                    mediaItems.add(createRootMenuItem("__NEAR_ME__", R.string.TRANS_HOME_HEADER_NEAR_ME))
                    mediaItems.add(createRootMenuItem("__PODCASTS__", R.string.TRANS_DRAWER_ROW_PODCASTS))
                }
                "__RECENTS__" -> {
                    val recents = favoritesManager.getRecents().filterIsInstance<Playable>()
                    // The parent id passed here is the item's own id, not "__RECENTS__". indexOf
                    // returns the first match, so an entry that appears twice gets the earlier
                    // position twice.
                    mediaItems.addAll(recents.map { createPlayableMediaItem(it, it.id.toString(), recents.indexOf(it).toLong())  })
                }
                "__PODCASTS__" -> {
                    val podcasts = mainRepo.requestPodcastTop(null, null)
                    // If the result is not Ok, the list stays empty and is still sent.
                    if (podcasts is GenericViewResult.Ok) mediaItems.addAll(podcasts.value.map { createPodcastMenuItem(it) })
                }
                "__FAVORITES__" -> {
                    val favorites = favoritesManager.getAllFavorites().filterIsInstance<Playable>()
                    mediaItems.addAll(favorites.map { createPlayableMediaItem(it, it.id.toString(), favorites.indexOf(it).toLong())  })
                }
                "__TOPS__" -> {
                    // Asks for at most 50 top radios and casts each one to Playable.
                    val tops = mainRepo.requestTopRadios(50)
                    mediaItems.addAll(tops.map { createPlayableMediaItem(it as Playable, it.id.toString(), tops.indexOf(it).toLong()) })
                }
                "__NEAR_ME__" -> {
                    val lng = preferencesHelper.longitude
                    val lat = preferencesHelper.latitude
                    // Latitude comes first here, the reverse of the order in which the two values
                    // are read above.
                    val nearMe = radiosRepo.getClosestRadios(lat, lng, 50)
                    mediaItems.addAll(nearMe.map { createPlayableMediaItem(it as Playable, it.id.toString(), nearMe.indexOf(it).toLong()) })
                }
                "@empty@" -> { } // No populate.
                else -> {
                    // Any other id is a podcast menu item: strip the prefix and list the podcast's episodes.
                    val parandId = parentId.substringAfter("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID")
                    // substringAfter returns the whole string when the prefix is missing, so this
                    // branch needs the remaining text to be a numeric id for toLong.
                    val podcastEntry = mainRepo.requestPodcastDetails(parandId.toLong())
                    if (podcastEntry is GenericViewResult.Ok) {
                        // Episodes are only requested after the podcast details load successfully,
                        // and the details object is passed in.
                        val episodes = mainRepo.requestPodcastEpisodes(podcastEntry.value)
                        if (episodes is GenericViewResult.Ok) mediaItems.addAll(episodes.value.map { createPlayableMediaItem(it as Playable, it.id.toString(), episodes.value.indexOf(it).toLong()) })
                    }
                }
            }

            // Called exactly once on every path, including empty branches and failed requests, so
            // the client always gets a reply.
            result.sendResult(mediaItems)
        }
    }
}
