package com.garlano.mytunerlib.data.remote.models.response

import json.SerializedName

interface APIResponse {
    /**
     * Open so responses can extend it; these fields sit outside each data class constructor, so
     * equals, hashCode and copy ignore them.
     */
    open class BaseResponse {
        @SerializedName("error_code") var mErrorCode: Int = 0
        @SerializedName("error_message") var mErrorMessage: String = ""
    }

    /**
     * Episodes may be null; check before iterating.
     */
    data class PodcastEpisodes(
        @SerializedName("episodes") var mEpisodes: List<PodcastEpisode>?,
    ) : BaseResponse()

    data class Genre(
        @SerializedName("id") var mId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("name") var mName: String,
    )

    /**
     * The JSON key is genre_id here, unlike id in Genre.
     */
    data class PodcastGenre(
        @SerializedName("genre_id") var mId: Long,
        @SerializedName("name") var mName: String,
    )

    data class GlobalOp(
        @SerializedName("id") var mId: Long,
        @SerializedName("hidden") var mHidden: Boolean,
        @SerializedName("n_ord") var mNOrd: Int,
    )

    data class SearchResult(
        @SerializedName("radio_stations") var mRadios: List<SearchRadio>,
        @SerializedName("podcasts") var mPodcasts: List<Podcast>,
        @SerializedName("songs") var mSongs: List<SearchSong>,
    ) : BaseResponse()

    data class SearchItem(
        @SerializedName("id") var mId: Long,
        @SerializedName("type") var mType: String,
        @SerializedName("name") var mName: String?,
        @SerializedName("artist_name") var mArtistName: String?,
        @SerializedName("artwork_url") var mArtworkUrl: String?,
    )

    /**
     * The timestamp is non-null, but the favorites list may be null.
     */
    data class Favorites(
        @SerializedName("favorites_timestamp") var mTimestamp: Long,
        @SerializedName("favorites") var mFavorites: List<FavoriteElement>?,
    ) : BaseResponse()
}
