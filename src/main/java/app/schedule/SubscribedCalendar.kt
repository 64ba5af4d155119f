/*
 * Holds a team calendar subscription for a station, with its subscribe URL and last reminder time,
 * built from the database record.
 */
package app.schedule

import database.entities.CalendarRecord as CalendarEntity

data class SubscribedCalendar(
        var id: Long?,
        val teamId: Long,
        val radioId: Long,
        val teamName: String,
        val subscribeUrl: String,
        val countryId: Long,
        val lastReminderTimestamp: Long?,
        var radioName: String? = null
) {

    /**
     * Leaves radioName at its null default; being a var, it can be filled in afterwards.
     */
    constructor(calendar: CalendarEntity): this(
            calendar.id,
            calendar.teamid,
            calendar.radioid,
            calendar.teamName,
            calendar.subscribeUrl,
            calendar.countryId,
            calendar.lastReminderTimestamp,
    )
}
