// Stand-in for androidx.tvprovider's BasePreviewProgram (not served here): the builder of a
// preview program row of the platform TV provider (android.media.tv.TvContract.PreviewPrograms).
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.content.Intent
import android.media.tv.TvContentRating
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri
import android.provider.BaseColumns

abstract class BasePreviewProgram(protected val values: ContentValues) {

    /**
     * Only toContentValues is kept here, while the library's program also has getters such as
     * getTitle, which this stub leaves out.
     */
    fun toContentValues() = ContentValues(values).apply { remove(BaseColumns._ID) }

    @Suppress("UNCHECKED_CAST")
    abstract class Builder<T : Builder<T>> {
        protected val values = ContentValues()

        private fun put(key: String, value: Any?): T {
            when (value) {
                null -> values.putNull(key)
                is Long -> values.put(key, value)
                is Int -> values.put(key, value)
                else -> values.put(key, value.toString())
            }
            return this as T
        }

        fun setId(id: Long) = put(BaseColumns._ID, id)
        fun setContentId(contentId: String?) = put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, contentId)
        fun setTitle(title: String?) = put(PreviewPrograms.COLUMN_TITLE, title)
        fun setType(type: Int) = put(PreviewPrograms.COLUMN_TYPE, type)
        fun setAuthor(author: String?) = put(PreviewPrograms.COLUMN_AUTHOR, author)
        fun setDescription(description: String?) = put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description)
        fun setReleaseDate(releaseDate: String?) = put(PreviewPrograms.COLUMN_RELEASE_DATE, releaseDate)
        fun setEpisodeNumber(episodeNumber: Int) = put(PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, episodeNumber.toString())
        fun setDurationMillis(duration: Int) = put(PreviewPrograms.COLUMN_DURATION_MILLIS, duration)
        fun setLastPlaybackPositionMillis(position: Int) = put(PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position)
        fun setPosterArtUri(uri: Uri?) = put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri)
        fun setPosterArtAspectRatio(ratio: Int) = put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio)
        fun setIntent(intent: Intent) = put(PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))
        fun setContentRatings(ratings: Array<TvContentRating>) =
            put(PreviewPrograms.COLUMN_CONTENT_RATING, ratings.joinToString(",") { it.flattenToString() })
    }
}
