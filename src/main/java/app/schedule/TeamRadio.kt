/*
 * Links a station to a subscribe URL; the API constructor fills only radioId and subscribeUrl,
 * leaving team fields at defaults and radio null.
 */
package app.schedule

import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * TeamRadio from the backend
 */
data class TeamRadio(
        val radioId: Long,
        var teamId: Long = 0L,
        var teamName: String = "",
        var countryId: Long = 0L,
        val subscribeUrl: String,
        var radio: Radio? = null) {

    constructor(teamRadio: APIResponse.TeamRadio) : this(
            radioId = teamRadio.mRadioId,
            subscribeUrl = teamRadio.mSubscribeUrl)
}
