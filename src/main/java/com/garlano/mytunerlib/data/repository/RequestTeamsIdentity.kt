/*
 * Returns the given TeamList unchanged; invoke hands its argument back as the result.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.TeamList

internal object RequestTeamsIdentity : Function1<TeamList, TeamList> {
    override fun invoke(teams: TeamList): TeamList { return teams }
}
