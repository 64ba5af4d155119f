/*
 * Holds a team's id, country id and name, copied from the API team model.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class Team(
        val id: Long,
        val countryId: Long,
        val name: String
) {
    constructor(team: APIResponse.Team) : this(team.mId,
            team.mCountryId,
            team.mName)
}
