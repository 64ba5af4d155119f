package com.garlano.mytunerlib.data.remote.models.response

import json.SerializedName

/**
 * Serves only to group the response models as nested types; it declares nothing to implement.
 */
interface APIResponse {

    /**
     * Base class containing the basic response info.
     */
    open class BaseResponse {
        /**
         * Declared in the body, not a constructor, so data subclasses such as TeamList leave these
         * error fields out of equals, hashCode, toString and copy.
         */
        @SerializedName("error_code")
        var mErrorCode: Int = 0

        @SerializedName("error_message")
        var mErrorMessage: String = ""
    }

    data class RadioProgram(
            @SerializedName("start_time")
            var mStartTime: Long,

            @SerializedName("end_time")
            var mEndTime: Long,

            @SerializedName("title")
            var mTitle: String,

            @SerializedName("subtitle")
            var mSubtitle: String,

            @SerializedName("mon")
            var mMonday: Boolean,

            @SerializedName("tue")
            var mTuesday: Boolean,

            @SerializedName("wed")
            var mWednesday: Boolean,

            @SerializedName("thu")
            var mThursday: Boolean,

            @SerializedName("fri")
            var mFriday: Boolean,

            @SerializedName("sat")
            var mSaturday: Boolean,

            @SerializedName("sun")
            var mSunday: Boolean
    )

    /**
     * Dates are kept as raw strings and are not parsed here.
     */
    data class Event(
            @SerializedName("event_id")
            var mId: Long,

            @SerializedName("start_date")
            var mStartDate: String,

            @SerializedName("end_date")
            var mEndDate: String,

            @SerializedName("title")
            var mTitle: String,

            @SerializedName("teams")
            var mTeams: List<EventTeam>
    )

    data class EventTeam(
            @SerializedName("team_id")
            var mId: Long,

            @SerializedName("name")
            var mName: String,

            @SerializedName("subscribe_url")
            var mSubscribeUrl: String
    )

    /**
     * Response containing a list of teams
     */
    data class TeamList(
            @SerializedName("teams")
            var mTeams: List<Team>
    ) : BaseResponse()


    /**
     * The radio list is the only nullable field here, so a team may carry null rather than an
     * empty list; callers must check for both.
     */
    data class Team(
            @SerializedName("team_id")
            var mId: Long,

            @SerializedName("country_id")
            var mCountryId: Long,

            @SerializedName("name")
            var mName: String,

            @SerializedName("radio_stations")
            var mRadios: List<TeamRadio>?
    )

    /**
     * Response containing a single team
     */
    data class TeamDetails(
            @SerializedName("team")
            var mTeam: Team
    ) : BaseResponse()


}
