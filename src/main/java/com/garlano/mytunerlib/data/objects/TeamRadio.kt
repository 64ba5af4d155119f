/*
 * Pairs a radio with a team calendar subscribe url, built from the API team-radio model.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class TeamRadio(
        val radioId: Long,
        var teamId : Long ,
        var teamName : String ,
        var countryId: Long,
        val subscribeUrl: String,
        var radio: Radio?
) {
    /**
     * The API model gives only the radio id and subscribe url, so teamId and countryId start at 0,
     * teamName empty and radio null; these vars are meant to be set afterwards.
     */
    constructor(teamRadio: APIResponse.TeamRadio) : this(teamRadio.mRadioId, 0L, "", 0L,
            teamRadio.mSubscribeUrl, null)
}
