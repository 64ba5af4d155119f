/*
 * Represents a playable media item as a navigation item. It can be serialized and can write its
 * fields into an androidx TV preview program builder. Equality and hashing skip the
 * playbackDurationMillis, hidden and watchNext fields. Both first reset those fields on a copy,
 * then compare or hash a fixed field list. That list still includes playbackPositionMillis.
 */
package com.garlano.mytunertv.models

import android.media.tv.TvContentRating
import android.net.Uri
import androidx.tvprovider.media.tv.BasePreviewProgram
import java.io.Serializable

data class TvMediaMetadata(
        val id: String,
        override var title: String,
        override var subTitle: String?,
        val searchableTitle: String,
        override var contentUri: Uri?,
        override var placeholder: Int?,
        val tvCollection: TvCollection?,

        var collectionId: String,
        var author: String? = null,
        var year: Int? = null,
        var playbackDurationMillis: Long? = null,
        var playbackPositionMillis: Long? = null,
        var ratings: List<String>? = null,
        var genres: List<String>? = null,
        var description: String? = null,
        var trackNumber: Int? = null,
        var artUri: Uri? = null,
        var artAspectRatio: Int = 5,
        var hidden: Boolean = false,
        var watchNext: Boolean = false,
        var programType: Int = 0
) : TvBaseNavItem(title, subTitle, contentUri, placeholder), Serializable {

    /**
     * True once the three skipped fields hold their reset values, so equals and hashCode make at
     * most one copy before taking the first branch.
     */
    private fun isStateless() = playbackDurationMillis == null && !hidden && !watchNext

    /**
     * Omits playbackDurationMillis, hidden and watchNext. Any two items that differ only in those
     * fields are equal and hash alike.
     */
    private fun comparableFields(): List<Any?> = listOf(
            id, title, subTitle, searchableTitle, contentUri, placeholder, tvCollection,
            collectionId, author, year, playbackPositionMillis, ratings, genres, description,
            trackNumber, artUri, artAspectRatio, programType
    )

    // Playback state is ignored when comparing items
    override fun equals(other: Any?): Boolean = if (this.isStateless()) {
        other is TvMediaMetadata && comparableFields() == other.comparableFields()
    } else {
        // The copy is stateless, so this call lands in the first branch. The other item's skipped
        // fields are never read, because comparableFields leaves them out.
        copy(playbackDurationMillis = null, hidden = false, watchNext = false).equals(other)
    }

    override fun hashCode(): Int = if (this.isStateless()) {
        comparableFields().hashCode()
    } else {
        // Uses the same reset as equals, so equal items always produce equal hash codes.
        copy(playbackDurationMillis = null, hidden = false, watchNext = false).hashCode()
    }

    fun <T: BasePreviewProgram.Builder<*>> copyToBuilder(
            builder: T
    ) {
        // Each optional field below is passed to the builder only when it is non-null. Absent
        // values are simply not set by this method.
        builder.setContentId(id)
                .setTitle(title)
                .setType(programType)
                .apply {
                    author?.let { setAuthor(it) }
                    description?.let { setDescription(it) }
                    // The year becomes the release date string, for example 1999 gives "1999".
                    year?.let { setReleaseDate(it.toString()) }
                    trackNumber?.let { setEpisodeNumber(it) }
                    playbackDurationMillis?.let { setDurationMillis(it.toInt()) }
                    playbackPositionMillis?.let { setLastPlaybackPositionMillis(it.toInt()) }
                    artUri?.let {
                        setPosterArtUri(it)
                        // The aspect ratio is set only together with the art URI, and defaults to
                        // 5.
                        setPosterArtAspectRatio(artAspectRatio)
                    }
                    // Ratings are stored as "<system>.<rating>"
                    ratings?.let {
                        // Runs only for non-null ratings. When ratings is null, the elvis branch
                        // sets a single rating built from literal "null" strings.
                        setContentRatings(
                                it.map { originalRating ->
                                    val originalRatingSplit = originalRating.split(".", limit = 2)
                                    // Splits at the first dot only. For example, "US_TV.PG" gives
                                    // system "US_TV" and rating "US_TV_PG" under domain
                                    // "com.android.tv". Entries without a dot become null, and
                                    // filterNotNull drops them.
                                    originalRatingSplit.getOrNull(1).let { rating ->
                                        if (rating != null) {
                                            TvContentRating.createRating(
                                                    "com.android.tv",
                                                    originalRatingSplit[0],
                                                    "${originalRatingSplit[0]}_$rating",
                                            )
                                        } else {
                                            null
                                        }
                                    }
                                }.filterNotNull().toTypedArray(),
                        )
                    } ?: setContentRatings(
                            arrayOf(
                                    TvContentRating.createRating(
                                            "null",
                                            "null",
                                            "null",
                                            null,
                                    )
                            )
                    )
                }
    }
}
