/*
 * Walks the event reminders and handles those whose next computed time has passed. One-time
 * reminders are deleted, and the others get an alarm at that time if their radio is found.
 * Reminders with no computable time are skipped, and the list is then saved.
 */
package app.coroutines

import app.util2.computeNextReminderTime

suspend fun ReminderManager.resetEventReminders() {
    val iter = eventReminders.iterator()
    while (iter.hasNext()) {
        val reminder = iter.next()
        val nextRunCalendar = reminder.computeNextReminderTime() ?: continue
        val nextRun = nextRunCalendar.timeInMillis
        if (nextRun <= System.currentTimeMillis()) {
            // Reminder date has passed

            if (reminder.weekday.contains("ONETIME", false)) {
                // Discard
                reminderRepository.removeReminder(reminder)
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iter.remove()
            } else {
                // Update alarm
                val radio = mainRepository.requestRadio(reminder.radioId)
                radio?.let { scheduleAlarm(nextRun, it, reminder.subtitle, reminder.id.toInt(), 1) }

            }
        }
    }
    saveReminders()
}
