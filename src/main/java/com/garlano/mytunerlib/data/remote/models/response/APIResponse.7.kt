package com.garlano.mytunerlib.data.remote.models.response

import com.google.gson.annotations.SerializedName

// Response models for the API: a base response holding an error code and message,
// a chart response, a song history response, and the song and history item models.
interface APIResponse {

    /**
     * Subclass responses inherit these two fields, so every reply also carries error_code and
     * error_message next to its own payload.
     */
    open class BaseResponse {

        /**
         * The SerializedName strings must match the JSON keys, while the Kotlin property names can
         * be renamed freely.
         */
        @SerializedName("error_code")
        var mErrorCode: Int = 0

        @SerializedName("error_message")
        var mErrorMessage: String = ""
    }

    /**
     * Generated equals and hashCode use only constructor properties, so the inherited error fields
     * are ignored when comparing. "tops" may be absent, hence the nullable list.
     */
    data class Chart(
        @SerializedName("tops")
        var mTop: List<Song>?
    ) : BaseResponse()

    data class Song(
        @SerializedName("song_id")
        var mId: Long,

        @SerializedName("artist_display_name")
        var mArtistName: String,

        @SerializedName("artwork_url")
        var mArtworkUrl: String,

        @SerializedName("name")
        var mName: String,

        @SerializedName("position")
        var mPosition: Int,

        @SerializedName("preview_url")
        var mPreviewUrl: String,

        @SerializedName("store_url")
        var mStoreUrl: String
    )

    data class SongHistory(
        @SerializedName("radio_id")
        var mRadioId: Long,

        @SerializedName("song_history")
        var mSongs: List<SongHistoryItem>
    ) : BaseResponse()

    /**
     * Gson does not read Kotlin nullability, so keys missing from the JSON can leave these
     * non-null properties holding null.
     */
    data class SongHistoryItem(
        @SerializedName("start_date")
        var mStartDate: Long,

        @SerializedName("itunes_song_id")
        var mItunesId: Long,

        @SerializedName("artwork_url_small")
        var mArtworkSmallUrl: String,

        @SerializedName("artwork_url_large")
        var mArtworkLargeUrl: String,

        @SerializedName("artist_name")
        var mArtistName: String,

        @SerializedName("track_name")
        var mTrackName: String,

        @SerializedName("preview_url")
        var mPreviewUrl: String,

        @SerializedName("store_url")
        var mStoreUrl: String,

        @SerializedName("metadata")
        var mMetadata: String
    )
}
