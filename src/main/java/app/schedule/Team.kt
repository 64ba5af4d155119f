/*
 * Holds a team's id, country and name, copied from the API response model.
 */
package app.schedule

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Team from the backend
 */
data class Team(val id: Long,
                val countryId: Long,
                val name: String) {

    constructor(team: APIResponse.Team) : this(team.mId, team.mCountryId, team.mName)
}
