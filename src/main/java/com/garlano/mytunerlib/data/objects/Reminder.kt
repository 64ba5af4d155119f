/*
 * Holds a saved program reminder, built field by field from the database entity.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.local.database.entities.GDAOReminder

data class Reminder(val id: Long, val title: String, val subtitle: String,
                    val startTime: Long, val endTime: Long?, val weekday: String,
                    val timezone: String, val radioId: Long, val date: String?) {

    /**
     * Maps the entity's timeZone to timezone; endTime and date may be null.
     */
    constructor(reminder: GDAOReminder)
            : this(reminder.id, reminder.title, reminder.subtitle, reminder.startTime,
            reminder.endTime, reminder.weekday, reminder.timeZone, reminder.radioId, reminder.date)
}
