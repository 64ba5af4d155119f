/*
 * Maps library data objects to the TV navigation item types shown by the UI. Playable items
 * (songs, podcast episodes, radios, other navigation items) become TvMediaMetadata that carries a
 * copy of the caller's collection with the item attached as its payload. Browsable groupings
 * (podcasts, cities, countries, genres, states) become TvMenuItem wrapping a new TvCollection of
 * the matching type. When a Context is available, that collection's title comes from a formatted
 * string resource. Unsupported objects are logged and produce null, so callers must be ready to
 * drop them.
 */
package com.garlano.mytunertv.utils

import android.content.Context
import android.net.Uri
import android.util.Log

import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.utility.Utils
import com.garlano.mytunertv.R
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvMediaMetadata
import com.garlano.mytunertv.models.TvMenuItem

/**
 * Holds no state of its own; the only side effect is that podcastToTvMenuItem rewrites the image
 * URL of the Podcast it receives.
 */
object Conversion {
    /**
     * Conversion operator for MyTunerLib data types to [TvBaseNavItem] supported types.
     * @param context Context, for getting string resources depending on what object is being converted
     * @param item Object to convert
     * @return Corresponding [TvBaseNavItem] result. NULL if non-supported object.
     */
    fun toTvPresenterDataType(context: Context?, item: Any, tvCollection: TvCollection?): TvBaseNavItem? {
        // Kotlin takes the first matching branch, so NavigationItem sits last as a catch-all. Any
        // of the concrete types above that also implement NavigationItem still take their own
        // branch.
        return when (item) {
            is Song -> songToTvMediaMetadata(item, tvCollection)
            is PodcastEpisode -> podcastEpisodeToTvMediaMetadata(item, tvCollection)
            is Podcast -> podcastToTvMenuItem(item)
            is Radio -> radioToTvMediaMetadata(item, tvCollection)
            is City -> cityToMenuItem(context, item)
            is Country -> countryToMenuItem(context, item)
            is Genre -> genreToMenuItem(context, item)
            is State -> stateToMenuItem(context, item)
            is NavigationItem -> navigationItemToTvMediaMetadata(item, tvCollection)
            else -> {
                Log.e("Error found", "Could not convert object to TvMediaMetadata")
                null
            }
        }
    }

    /**
     * The episode id is the unique key, and its publish date fills the slot that the other
     * converters use for the subtitle. The parent podcast id goes in the last argument, and the
     * artwork URL is resized to TV_IMAGE_SIZE before parsing.
     */
    private fun podcastEpisodeToTvMediaMetadata(obj: PodcastEpisode, tvCollection: TvCollection?): TvMediaMetadata {
        val resizedUrl = Utils.convertImageToOtherDimension(obj.imageUrl, TV_IMAGE_SIZE)

        val collection = addMetadataToTvCollection(obj, tvCollection)
        return TvMediaMetadata(obj.id.toString(), obj.title, obj.publishDate, //EXTRA - Text to hover over item
                obj.title, Uri.parse(resizedUrl), R.drawable.mytunertv_card_placeholder, collection, obj.podcastId.toString()
        )
    }

    /**
     * The Spotify id serves as both the unique key and the last argument, so two songs with the
     * same Spotify id collide.
     */
    private fun songToTvMediaMetadata(obj: Song, tvCollection: TvCollection?): TvMediaMetadata {
        val resizedUrl = Utils.convertImageToOtherDimension(obj.imageUrl, TV_IMAGE_SIZE)

        val collection = addMetadataToTvCollection(obj, tvCollection)
        return TvMediaMetadata( //UID - must be unique
                obj.spotifyId.toString(), obj.title, //EXTRA - Text to display
                obj.subtitle, //EXTRA - Text to hover over item
                obj.title, Uri.parse(resizedUrl), R.drawable.mytunertv_card_placeholder, collection, obj.spotifyId.toString()
        )
    }

    /**
     * Unlike songs and episodes, the radio image URL is parsed as-is, with no resizing to
     * TV_IMAGE_SIZE.
     */
    private fun radioToTvMediaMetadata(obj: Radio, tvCollection: TvCollection?): TvMediaMetadata {
        val collection = addMetadataToTvCollection(obj, tvCollection)
        return TvMediaMetadata( //UID - must be unique
                obj.id.toString(), obj.title, //EXTRA - Text to display
                obj.subtitle, //EXTRA - Text to hover over item
                obj.title, Uri.parse(obj.imageUrl), R.drawable.mytunertv_card_placeholder, collection, obj.id.toString()
        )
    }

    /**
     * Fallback for any NavigationItem not matched earlier; it uses the same field layout as
     * radios.
     */
    private fun navigationItemToTvMediaMetadata(obj: NavigationItem, tvCollection: TvCollection?): TvMediaMetadata {
        val collection = addMetadataToTvCollection(obj, tvCollection)
        return TvMediaMetadata( //UID - must be unique
                obj.id.toString(), obj.title, //EXTRA - Text to display
                obj.subtitle, //EXTRA - Text to hover over item
                obj.title, Uri.parse(obj.imageUrl), R.drawable.mytunertv_card_placeholder, collection, obj.id.toString()
        )
    }

    /**
     * With a null context, or with resources unavailable, the safe calls yield null and the
     * collection title falls back to the bare city name. Otherwise the name is formatted into the
     * city catalog string.
     */
    private fun cityToMenuItem(context: Context?, obj: City): TvMenuItem {
        val collectionName = context?.resources?.getString(R.string.tv_city_catalog_title, obj.name)
                ?: obj.name
        return TvMenuItem(
                title = obj.name,
                tvCollection = TvCollection(collectionName, TvCollection.CREATOR.Type.CITY, obj))
    }

    /**
     * Unlike city, genre and state, the country item supplies the flag image and a dedicated
     * country selection placeholder.
     */
    private fun countryToMenuItem(context: Context?, obj: Country): TvMenuItem {
        val collectionName = context?.resources?.getString(R.string.tv_country_catalog_title, obj.name)
                ?: obj.name
        return TvMenuItem(obj.name, Uri.parse(obj.flagUrl), R.drawable.mytunertv_country_selection_icon,
                TvCollection(collectionName, TvCollection.CREATOR.Type.COUNTRY, obj))
    }

    private fun genreToMenuItem(context: Context?, obj: Genre): TvMenuItem {
        val collectionName = context?.resources?.getString(R.string.tv_genre_catalog_title, obj.name)
                ?: obj.name
        return TvMenuItem(
                title = obj.name,
                tvCollection = TvCollection(collectionName, TvCollection.CREATOR.Type.GENRE, obj))
    }

    private fun stateToMenuItem(context: Context?, obj: State): TvMenuItem {
        val collectionName = context?.resources?.getString(R.string.tv_state_catalog_title, obj.name)
                ?: obj.name
        return TvMenuItem(
                title = obj.name,
                tvCollection = TvCollection(collectionName, TvCollection.CREATOR.Type.STATE, obj))
    }

    /**
     * This mutates the passed Podcast. Its imageUrl is replaced by the resized URL, so both the
     * caller's object and the collection payload keep the resized URL afterwards. The collection
     * is titled with the podcast title and typed SHOW_PODCAST_EPISODE.
     */
    private fun podcastToTvMenuItem(obj: Podcast): TvMenuItem {
        val resizedUrl = Utils.convertImageToOtherDimension(obj.imageUrl, TV_IMAGE_SIZE)

        obj.imageUrl = resizedUrl
        return TvMenuItem(obj.title, Uri.parse(resizedUrl), R.drawable.mytunertv_card_placeholder,
                TvCollection(obj.title, TvCollection.CREATOR.Type.SHOW_PODCAST_EPISODE, obj))
    }

    /**
     * Returns null when no collection was given. Otherwise it builds a new TvCollection that
     * copies the title and type but carries item as payload, leaving the caller's collection
     * untouched.
     */
    private fun addMetadataToTvCollection(item: Any, tvCollection: TvCollection?): TvCollection? {
        var collection: TvCollection? = null
        if (tvCollection != null) {
            collection = TvCollection(tvCollection.title, tvCollection.type, item)
        }
        return collection
    }
}
