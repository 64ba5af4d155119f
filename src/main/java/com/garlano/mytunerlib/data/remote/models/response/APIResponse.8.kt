package com.garlano.mytunerlib.data.remote.models.response

import com.google.gson.annotations.SerializedName

/**
 * Groups the response models as nested types.
 */
interface APIResponse {
    /**
     * Gson fills these fields by reflection and skips Kotlin's null checks, so a missing JSON key
     * can leave null in a non-null String.
     */
    data class SearchSong(
        @SerializedName("radio_id") var mRadioId: Long,
        @SerializedName("itunes_song_id") var mItunesId: Long,
        @SerializedName("artist_name") var mArtistName : String,
        @SerializedName("artwork_url_large") var mArtworkLargeUrl : String,
        @SerializedName("artwork_url_small") var mArtworkSmallUrl : String,
        @SerializedName("metadata") var mMetadata: String,
        @SerializedName("preview_url") var mPreviewUrl: String,
        @SerializedName("start_date") var mStartDate: Long,
        @SerializedName("store_url") var mStoreUrl: String,
        @SerializedName("track_name") var mTrackName: String
    )

    data class City(
        @SerializedName("country_id") var mCountryId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("id") var mId: Long,
        @SerializedName("latitude") var mLatitude: Double,
        @SerializedName("longitude") var mLongitude: Double,
        @SerializedName("name") var mName: String,
        @SerializedName("state_id") var mStateId: Long
    )

    /**
     * Both fields are nullable, so a response without "city_id" or "frequency" leaves null here,
     * and readers must check before use.
     */
    data class RadioCity(
        @SerializedName("city_id") var mId: Long?,
        @SerializedName("frequency") var mFrequency: String?
    )

    data class RadioCityDetail(
        @SerializedName("name") var mName: String,
        @SerializedName("frequency") var mFrequency: String
    )


    data class State(
        @SerializedName("country_id") var mCountryId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("id") var mId: Long,
        @SerializedName("name") var mName: String
    )
}
