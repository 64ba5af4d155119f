package app.coroutines

import app.util2.computeNextReminderTime

/**
 * Same pass as for event reminders: past one-time entries are removed, past recurring ones
 * rescheduled, and the result is saved.
 */
suspend fun ReminderManager.resetProgramReminders() {
    val iter = programReminders.iterator()
    while (iter.hasNext()) {
        val r = iter.next()
        val nextRunCalendar = r.computeNextReminderTime() ?: continue
        val nextRun = nextRunCalendar.timeInMillis
        if (nextRun <= System.currentTimeMillis()) {
            // Reminder date has passed

            if (r.weekday.contains("ONETIME", false)) {
                // Discard
                reminderRepository.removeReminder(r)
                // Iterator removal keeps the loop valid while entries are dropped.
                iter.remove()
            } else {
                // Update alarm
                val radio = settings.requestRadio(r.radioId)
                radio?.let { scheduleAlarm(nextRun, it, r.subtitle, r.id.toInt(), 1) }
            }
        }
    }
    saveReminders()
}
