/*
 * Hands back the TeamDetails argument as its result, leaving the object exactly as it was.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.TeamDetails

internal object RequestTeamDetailsIdentity : Function1<TeamDetails, TeamDetails> {
    override fun invoke(team: TeamDetails): TeamDetails { return team }
}
