/*
 * Holds an event's id, start and end dates kept as strings, title and optional team list, built
 * directly or from an API event.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class RadioEvent(val id: Long,
                      val startDate: String,
                      val endDate: String,
                      val title: String,
                      val teams: List<APIResponse.EventTeam>?,
                      var radioId: Long? = null) {

    /**
     * Built from an API event, radioId starts null; being a var, it can be set later.
     */
    constructor(event: APIResponse.Event) : this(event.mId,
            event.mStartDate,
            event.mEndDate,
            event.mTitle,
            event.mTeams)
}
