package com.garlano.mytunerlib.data.remote.models.response

import json.JsonKey

interface APIResponse {

    open class BaseResponse {
        @field:JsonKey("error_code")
        var mErrorCode: Int = 0

        @field:JsonKey("error_message")
        var mErrorMessage: String = ""
    }

    data class RadioApp(
        @field:JsonKey("id") var mId: Long,
        @field:JsonKey("name") var mName: String,
        @field:JsonKey("rank") var mRank: Int
    )

    /**
     * Generated equals and hashCode cover only mDetail; the inherited error fields are ignored.
     */
    data class RadioRemote(
        @field:JsonKey("radio_detail") var mDetail: RadioDetails
    ) : BaseResponse()

    data class RadioDetails(
        @field:JsonKey("slogan") var mSlogan: String,
        @field:JsonKey("description") var mDescription: String,
        @field:JsonKey("website") var mWebsite: String,
        @field:JsonKey("social_urls") var mSocialUrls: List<SocialNetwork>?,
        @field:JsonKey("cities") var mCities: List<RadioCityDetail>?
    )

    data class SearchRadio(
        @field:JsonKey("radio_id") var mId: Long
    )

    /**
     * Every field is nullable, so a stream may come back without id, order, quality or URL.
     */
    data class Stream(
        @field:JsonKey("id") var mId: Long?,
        @field:JsonKey("n_ord") var mNOrd: Int?,
        @field:JsonKey("quality") var mQuality: Int?,
        @field:JsonKey("stream_url") var mStreamUrl: String?
    )

    data class SimpleStream(
        @field:JsonKey("stream_url") var mStreamUrl: String?,
        @field:JsonKey("stream_type") var mStreamType: String?
    )

    data class RadioProgramList(
        @field:JsonKey("timezone") var mTimezone: String,
        @field:JsonKey("radio_programming") var mRadioProgramming: List<RadioProgram>?,
        @field:JsonKey("events") var mEvents: List<Event>?
    ) : BaseResponse()

}
