package com.garlano.mytunerlib.data.remote.models.response

import qh.b_2

interface APIResponse {

    /**
     * Stays open so the response data classes below can extend it. These fields sit outside any
     * constructor, so mErrorCode starts at 0 until something sets it.
     */
    open class BaseResponse {
        @b_2("error_code")
        var mErrorCode: Int = 0

        @b_2("error_message")
        var mErrorMessage: String = ""
    }

    /**
     * A data class's equals, hashCode and toString use only its constructor properties, so the
     * inherited error fields are ignored: two lists with equal mRadios compare equal even when
     * their error codes differ.
     */
    data class RadiosList(
            @b_2("radios") var mRadios: List<Long>
    ) : BaseResponse()

    data class MusicInterestList(
            @b_2("music") var mInterests: List<MusicInterest>
    ) : BaseResponse()

    /**
     * Music include in MusicInterestList
     */
    data class MusicInterest(
            @b_2("interest_id") val mId: Long,
            @b_2("name") val mName: String,
            @b_2("image_url") val mImageUrl: String)

    data class SportsInterestList(
            @b_2("sports") var mSports: List<SportsInterest>
    ) : BaseResponse()

    /**
     * Sport include in SportsInterestList
     */
    data class SportsInterest(
            @b_2("team_id") var mTeamId: Long,
            @b_2("country_id") var mCountryId: Long,
            @b_2("name") var mName: String,
            @b_2("radio_stations") var mStations: List<Long>
    )

////////////////////////////////////////
//Deltas
////////////////////////////////////////

    data class DatabaseDeltas(
            @b_2("cities") var mCities: List<City>,
            @b_2("countries") var mCountries: List<Country>,
            @b_2("is_full") var mIsFull: Boolean,
            @b_2("genres") var mGenres: List<Genre>,
            @b_2("global_ops") var mGlobalOps: List<GlobalOp>,
            @b_2("radios") var mRadios: List<Radio>,
            @b_2("states") var mStates: List<State>,
            @b_2("radio_app_list") var mRadioAppList: List<RadioApp>,
            @b_2("radio_app_list_detail") var mRadioAppListDetails: List<RadioAppDetail>,
            @b_2("timestamp") var mTimestamp: Long
    ) : APIResponse.BaseResponse()
}
