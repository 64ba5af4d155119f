/*
 * Deletes one reminder: removes it from the manager's in-memory list and its repository, cancels
 * and forgets its alarm under the pending-intent lock, then broadcasts a delete-event-reminder
 * intent.
 */
package app.coroutines

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.schedule.Reminder

class DeleteEventReminderJob(
    private val reminderManager: ReminderManager,
    private val reminderItem: Reminder
) {
    suspend fun run() {
        // Without an AlarmManager the job returns before touching any state, so the reminder stays
        // stored.
        val alarmManager = reminderManager.context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val requestCode = reminderItem.id.toInt()
        val pendingIntent = reminderManager.pendingIntents[requestCode]

        reminderManager.eventReminders.remove(reminderItem)
        reminderManager.reminderRepository.removeReminder(reminderItem)

        synchronized(reminderManager.pendingIntents) {
            pendingIntent?.let { alarmManager.cancel(it) }
            reminderManager.pendingIntents.remove(requestCode)
        }

        reminderManager.localBroadcaster.sendBroadcast(Intent("delete-event-reminder"))
    }
}
