package androidx.media

import android.support.v4.media.MediaBrowserCompat

/**
 * A browse result that keeps the items the service sends, as a car's browser would get them
 * (Robolectric does not bind a media browser to the service). In this package for Result's
 * package-private constructor and callback.
 */
class BrowseResult : MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>("test") {
    @Volatile var items: List<MediaBrowserCompat.MediaItem>? = null

    override fun onResultSent(result: MutableList<MediaBrowserCompat.MediaItem>?) {
        items = result.orEmpty()
    }
}
