/*
 * Holds a sports interest: team id, country id, name and optional station ids, copied from the API
 * response model.
 */
package app.schedule

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class SportInterest(
        val teamId: Long,
        val countryId: Long,
        val name: String,
        val stations: List<Long>?) {

    constructor(interest: APIResponse.SportsInterest) : this(
            interest.mTeamId,
            interest.mCountryId,
            interest.mName,
            interest.mStations)
}
