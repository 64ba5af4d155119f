/*
 * Builds a sport interest by copying each field of the API model.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * An object to represent a sport interest
 */
data class SportInterest(val teamId: Long, val countryId: Long, val name: String,
                         val stations: List<Long>?) {
    /**
     * The stations list may be null and passes through unchanged.
     */
    constructor(interest: APIResponse.SportsInterest)
    : this(interest.mTeamId, interest.mCountryId, interest.mName, interest.mStations)

}
