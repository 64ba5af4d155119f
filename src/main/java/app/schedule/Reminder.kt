/*
 * Holds a reminder for a program on a station, built from the database entity; identity is title,
 * subtitle, station and date, so id, times, weekday and timezone don't affect equality.
 */
package app.schedule

import database.entities.Reminder as ReminderEntity

data class Reminder(
        val id: Long,
        val title: String,
        val subtitle: String,
        val startTime: Long,
        val endTime: Long?,
        val weekday: String,
        val timezone: String,
        val radioId: Long,
        val date: String?) {

    constructor(reminder: ReminderEntity): this(reminder.id, reminder.title, reminder.subtitle, reminder.startTime,
            reminder.endTime, reminder.weekday, reminder.timeZone, reminder.radioId, reminder.date)

    override fun equals(other: Any?): Boolean {
        return other is Reminder
                && other.title == this.title
                && other.subtitle == this.subtitle
                && other.radioId == this.radioId
                && other.date == this.date
    }

    override fun hashCode(): Int {
        // Hashes the same four fields equals compares, keeping hashed collections consistent.
        return listOf(title, subtitle, radioId, date).hashCode()
    }
}
