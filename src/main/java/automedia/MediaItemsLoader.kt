/*
 * Builds the child list for one media browser parent id and hands it back through the service
 * result. The suspend extension chooses a branch by parentId, fills a local list through the
 * builder's factory methods and the repositories it exposes, and calls sendResult once at the end.
 * The root id yields five browsable headers. Header ids yield radios, favorites, recents or top
 * podcasts, and any other id is read as a podcast whose episodes are listed. Null and placeholder
 * ids, and API calls that do not return SimpleApiResult.Ok, leave the list empty, but it is still
 * sent.
 */
package automedia

import android.support.v4.media.MediaBrowserCompat
import app.network.result.SimpleApiResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import androidx.media.MediaBrowserServiceCompat
import kotlinx.coroutines.CoroutineScope

class MediaItemsLoader(
        val builder: MediaItemBuilder,
        val parentId: String?,
        val callback: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
) {

    /**
     * Because this extension on CoroutineScope is declared inside the class, a caller needs both
     * receivers in scope, for example with(loader) { scope.loadMediaItems() }.
     */
    suspend fun CoroutineScope.loadMediaItems() {
        // Create the hierarchy based on provided parentId
        val list = mutableListOf<MediaBrowserCompat.MediaItem>()

        // In the radio, favorite, recent and episode branches, each item's parentId extra is its
        // own id. Its queue position comes from indexOf, so equal entries repeated in a list all
        // take the index of the first one. Favorites that are not Playable are cast to Podcast,
        // and favorite playables get the source tag FAVORITES. Recents are deduplicated with
        // distinct before they are numbered.
        when (parentId) {
            "__ROOT__" -> {
                list.add(builder.headerItem("__FAVORITES__", R.string.TRANS_HOME_HEADER_FAVORITES))
                list.add(builder.headerItem("__RECENTS__", R.string.TRANS_HOME_HEADER_RECENTS))
                list.add(builder.headerItem("__TOPS__", R.string.TRANS_HOME_HEADER_TOP))
                list.add(builder.headerItem("__NEAR_ME__", R.string.TRANS_HOME_HEADER_NEAR_ME))
                list.add(builder.headerItem("__PODCASTS__", R.string.TRANS_DRAWER_ROW_PODCASTS))
            }
            "__TOPS__" -> list.addAll(
                builder.repository.requestTopRadios(50).let { radios ->
                    radios.map { radio ->
                        builder.playableItem(
                            radio,
                            radio.id.toString(),
                            queuePosition = (radios.indexOf(radio)).toLong()
                        )
                    }
                }
            )
            "__NEAR_ME__" -> {
                // A missing coordinate falls back to 0.0, so the nearby request is still made,
                // with 0.0 in place of the missing value.
                val longitude = builder.locationProvider.getLongitude() ?: 0.0
                val latitude = builder.locationProvider.getLatitude() ?: 0.0

                // Latitude is passed before longitude, the reverse of the order in which they are
                // read above.
                list.addAll(
                        builder.nearbyRepository.getClosestRadios(latitude, longitude, 50).let { radios ->
                            radios.map { radio ->
                                builder.playableItem(
                                        radio,
                                        radio.id.toString(),
                                        queuePosition = (radios.indexOf(radio)).toLong()
                                )
                            }
                        }
                )
            }
            "__FAVORITES__" -> list.addAll(
                builder.favoritesRepository.getAllFavorites().filterIsInstance<UserSelectedEntity>().let { items ->
                    items.map { item ->
                        when (item) {
                            is Playable -> builder.playableItem(
                                    playable = item,
                                    parentId = item.id.toString(),
                                    queuePosition = (items.indexOf(item)).toLong(),
                                    mediaSource = "FAVORITES"
                                )
                            else -> builder.podcastItem(item as Podcast)
                        }
                    }
                }
            )
            "__RECENTS__" -> list.addAll(
                    builder.favoritesRepository.recents.filterIsInstance<Playable>().distinct().let { playables ->
                        playables.map { radio ->
                            builder.playableItem(
                                    radio,
                                    radio.id.toString(),
                                    queuePosition = (playables.indexOf(radio)).toLong()
                            )
                        }
                    }
            )
            "__PODCASTS__" -> builder.repository.requestPodcastTop(null).takeIf { it is SimpleApiResult.Ok<*> }?.let { result ->
                list.addAll((result as SimpleApiResult.Ok<List<Podcast>>).value.map { podcast ->
                    builder.podcastItem(podcast)
                })
            }
            "__EMPTY_ROOT__", "@empty@", null -> {
                // Nothing to list
            }
            else -> {
                // The key-string prefix is stripped when present, so
                // "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID42" and a bare "42" both become 42. Text
                // that is not a number makes toLong throw NumberFormatException. The details
                // request and then the episodes request must each return Ok, or the list stays
                // empty.
                parentId.substringAfter("MediaService.MEDIA_ITEM_EXTRA_PARENT_ID", parentId).toLong().let { id ->
                    builder.repository.requestPodcastDetails(id).takeIf { it is SimpleApiResult.Ok<*> }?.let { result ->
                        (result as SimpleApiResult.Ok<Podcast>).value.let { podcast ->
                            // Finally go through episodes
                            builder.repository.requestPodcastEpisodes(podcast).takeIf { it is SimpleApiResult.Ok<*> }?.let { episodesResult ->
                                (episodesResult as SimpleApiResult.Ok<List<PodcastEpisode>>).value.let { episodes ->
                                    list.addAll(
                                        episodes.map { episode ->
                                            builder.playableItem(
                                                    playable = episode,
                                                    parentId = episode.id.toString(),
                                                    queuePosition = (episodes.indexOf(episode)).toLong()
                                            )
                                        })
                                }
                            }
                        }
                    }

                }
            }
        }

        // Provide results
        callback.sendResult(list)
    }
}
