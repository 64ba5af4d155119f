package com.garlano.mytunerlib.data.remote.models.response

import qh.b_2

// The APIResponse interface holds the nested response models, such as the base response
// and the country, geolocation and podcast response classes.
interface APIResponse {
    /**
     * Open so that responses can inherit the error fields, which keep their defaults when a
     * payload omits them.
     */
    open class BaseResponse {
        @b_2("error_code") var mErrorCode: Int = 0
        @b_2("error_message") var mErrorMessage: String = ""
    }

    data class Country(
        @b_2("id") var mId: Long,
        @b_2("country_code") var mCountryCode: String,
        @b_2("enabled") var mEnabled: Boolean,
        @b_2("flag_url") var mFlagUrl: String,
        @b_2("name") var mName: String,
        @b_2("show_in_list") var mShowInList: Boolean,
        @b_2("use_states") var mUsesStates: Boolean
    )

    /**
     * As a data class, its equals, hashCode and toString use only the constructor properties, so
     * the inherited error fields are ignored there.
     */
    data class Geolocation(
        @b_2("geolocation_codes") var mGeoCodes: List<String>,
        @b_2("country_code") var mCountryCode: String,
        @b_2("latitude") var mLatitude: Double,
        @b_2("longitude") var mLongitude: Double
    ) : BaseResponse()

    data class Podcast (
        @b_2("podcast_id") var mId: Long,
        @b_2("name") var mName: String,
        @b_2("artist_name") var mArtistName: String,
        @b_2("description") var mDescription: String?,
        @b_2("artwork_url") var mArtworkUrl: String,
        @b_2("position") var mPosition: Int?
    )

    /**
     * Same fields as Podcast, except the artwork is read from "image_url"; it still ends up in
     * mArtworkUrl.
     */
    data class SimplePodcast(
        @b_2("podcast_id") var mId: Long,
        @b_2("name") var mName: String,
        @b_2("artist_name") var mArtistName: String,
        @b_2("description") var mDescription: String?,
        @b_2("image_url") var mArtworkUrl: String,
        @b_2("position") var mPosition: Int?
    )

    data class RelatedPodcasts(@b_2("podcasts") var mPodcasts: List<Podcast>): BaseResponse()
}
