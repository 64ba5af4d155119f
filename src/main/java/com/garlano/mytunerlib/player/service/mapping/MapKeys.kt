/*
 * Holds the string keys under which the mapping classes store playable fields and song metadata in
 * bundles.
 */
package com.garlano.mytunerlib.player.service.mapping

object MapKeys {
    /**
     * Together with the type key, this lets toPlayable reload the item.
     */
    val BUNDLE_EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID"
    val BUNDLE_EXTRA_OBJECT_TYPE = "EXTRA_OBJECT_TYPE"
    val BUNDLE_EXTRA_OBJECT_DURATION = "EXTRA_OBJECT_DURATION"
    val BUNDLE_EXTRA_ANALYTICS_FROM = "EXTRA_ANALYTICS_FROM"

    val BUNDLE_EXTRA_PODCAST_ID = "EXTRA_PODCAST_ID"
    val BUNDLE_EXTRA_PODCAST_DATE = "EXTRA_PODCAST_DATE"
    val BUNDLE_EXTRA_MUSIC_ARTIST = "EXTRA_MUSIC_ARTIST"
    val BUNDLE_EXTRA_MUSIC_SONG = "EXTRA_MUSIC_SONG"
    val BUNDLE_EXTRA_MUSIC_ALBUM_COVER = "EXTRA_MUSIC_ALBUM_COVER"
    val BUNDLE_EXTRA_MUSIC_RAW_METADATA = "EXTRA_MUSIC_RAW_METADATA"
}
