package app.coroutines

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.schedule.Reminder

/**
 * Deletes program reminder from DB and memory
 *
 * @param reminderEntity
 */
suspend fun ReminderManager.deleteProgramReminder(reminderEntity: Reminder) {

    // Without the alarm service the function returns here, so the reminder stays in the
    // repository, the in-memory lists and the saved state.
    val alarmManager: AlarmManager =
        context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                ?: return

    // Cancel the alarm
    pendingIntents[reminderEntity.id.toInt()]?.apply {
        alarmManager.cancel(this)
    }

    // remove from repository
    reminderRepository.removeReminder(reminderEntity)

    // remove the pending intent
    synchronized(pendingIntents) {
        // Keyed by the id truncated to Int, the same key used for the alarm lookup above.
        pendingIntents.remove(reminderEntity.id.toInt())
    }

    // remove reminder from table
    synchronized(programReminders) {
        programReminders.remove(reminderEntity)
    }

    // Send to fragment the delete action to update UI
    localBroadcaster.sendBroadcast(Intent("delete-program-reminder"))

    saveReminders()
}
