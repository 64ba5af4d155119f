/*
 * Holds a subscription to a team's calendar on a radio, copied from its GDAOSubscribedCalendars
 * database row, with a reminder timestamp that may be null.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.local.database.entities.GDAOSubscribedCalendars

data class SubscribedCalendar(
        var id: Long? = null,
        val teamId: Long,
        val radioId: Long,
        val teamName: String,
        val subscribeUrl: String,
        val countryId: Long,
        val lastReminderTimestamp: Long?,
        var radioName: String? = null
) {
    /**
     * radioName is not passed, so it stays at its null default until a caller sets the mutable
     * property.
     */
    constructor(calendar: GDAOSubscribedCalendars) : this(calendar.id,
            calendar.teamid, calendar.radioid, calendar.teamName,
            calendar.subscribeUrl, calendar.countryId, calendar.lastReminderTimestamp)
}
