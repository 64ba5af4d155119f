// Stand-in for androidx.tvprovider's Channel (not served here): a preview channel row of the
// platform TV provider (android.media.tv.TvContract.Channels), with the members the TV app calls.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.media.tv.TvContract
import android.provider.BaseColumns

class Channel private constructor(private val values: ContentValues) {

    val id: Long get() = values.getAsLong(BaseColumns._ID) ?: -1L
    val displayName: String? get() = values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME)

    fun toContentValues() = ContentValues(values).apply { remove(BaseColumns._ID) }

    class Builder {
        private val values = ContentValues()

        fun setDisplayName(displayName: String?) = apply { values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName) }
        fun setAppLinkColor(color: Int) = apply { values.put(TvContract.Channels.COLUMN_APP_LINK_COLOR, color) }
        fun setType(type: String) = apply { values.put(TvContract.Channels.COLUMN_TYPE, type) }
        fun setAppLinkIntent(intent: Intent) =
            apply { values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME)) }
        fun build() = Channel(ContentValues(values))
    }

    companion object {
        @JvmStatic
        fun fromCursor(cursor: Cursor): Channel {
            val values = ContentValues()
            // Only _ID and the display name are read from the cursor, while the library's
            // fromCursor reads every channel column it knows, so fields such as the type stay
            // unset here.
            cursor.getColumnIndex(BaseColumns._ID).takeIf { it >= 0 }?.let { values.put(BaseColumns._ID, cursor.getLong(it)) }
            cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NAME).takeIf { it >= 0 }
                ?.let { values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, cursor.getString(it)) }
            return Channel(values)
        }
    }
}
