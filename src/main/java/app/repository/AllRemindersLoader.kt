/*
 * Loads every stored reminder through the session's reminder DAO and wraps each entity in an app
 * Reminder; a missing session or any thrown failure yields an empty list.
 */
package app.repository

import app.schedule.Reminder
import com.garlano.mytunerlib.MyTunerApp

class AllRemindersLoader {
    fun getAllReminders(): List<Reminder> {
        val reminderDao = MyTunerApp.getInstance().session?.reminderDao
        return try {
            reminderDao
                ?.loadAll()?.map { Reminder(it as database.entities.Reminder) } ?: emptyList()
        } catch (t: Throwable) {
            t.printStackTrace()
            emptyList()
        }
    }
}
