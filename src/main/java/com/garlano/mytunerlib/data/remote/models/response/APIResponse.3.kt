package com.garlano.mytunerlib.data.remote.models.response

import qh.b_2

interface APIResponse {

    /**
     * Subclasses inherit these defaults, 0 and an empty string. They are declared outside the
     * data-class constructors, so the generated equals, hashCode, toString and copy of every
     * subclass ignore them.
     */
    open class BaseResponse {
        @b_2("error_code") var mErrorCode : Int = 0
        @b_2("error_message") var mErrorMessage : String = ""
    }

    data class RadioList (
            @b_2(APIConst.TOTAL) var mTotal : Int,
            @b_2(APIConst.TOTAL_ENABLED) var mTotalEnabled : Int,
            @b_2(RADIO_LIST) var mRadios : List<Radio>
    ) : BaseResponse()

    data class JustRadios (
            @b_2(RADIOS) var mRadios : List<Radio>,
            @b_2(TOTALRADIOS) var mTotalRadios: List<Radio>
    ) : BaseResponse()

    /**
     * Not a BaseResponse subclass, so it carries no error code or message of its own.
     */
    data class Radio (
            @b_2("cities") var mCities : List<RadioCity>,
            @b_2("country_id") var mCountryId : Long,
            @b_2("enabled") var mEnabled : Boolean,
            @b_2("genres") var mGenres : List<Long>?,
            @b_2("geolocation_codes") var mGeolocationCodes : String,
            @b_2("has_metadata") var mHasMetadata : Boolean,
            @b_2("hidden") var mHidden : Boolean,
            @b_2("status") var mStatus : String,
            @b_2("id") var mId : Long,
            @b_2("ignore_metadata") var mIgnoreMetadata : Boolean,
            @b_2("image_url") var mImageUrl : String,
            @b_2("n_ord") var mNOrd : Int,
            @b_2("name") var mName : String,
            @b_2("streams") var mStreams : List<Stream>
    )

    data class SimpleRadioObj (
            @b_2("radio_station") var mRadio : SimpleRadio
    ) : BaseResponse()

    data class SimpleRadioList (
            @b_2("radio_stations") var mRadios : List<SimpleRadio>
    ) : BaseResponse()

    data class SimpleRadio (
            @b_2("radio_id") var mId : Long,
            @b_2("name") var mName : String,
            @b_2("image_url") var mImageUrl : String,
            @b_2("streams") var mStreams : List<Stream>
    )

    data class RadioAppDetail (
            @b_2("id") var mId : Long,
            @b_2("radio_app_list_id") var mRadioAppListId : Long,
            @b_2("radio_id") var mRadioId : Long,
            @b_2("rank") var mRank : Int
    )
}
