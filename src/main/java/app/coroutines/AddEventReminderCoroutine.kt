/*
 * Builds a one-time reminder for a radio event and registers it with the reminder manager. The
 * event start, held in seconds, becomes a GMT epoch-millisecond value inside the weekday string.
 * The reminder is added to the shared eventReminders list first and only then written through
 * reminderRepository. If that write returns -1, the list entry is taken out again.
 */
package app.coroutines

import app.schedule.Reminder
import app.schedule.RadioEvent
import com.garlano.mytunerlib.data.objects.Radio
import java.util.GregorianCalendar
import java.util.TimeZone

suspend fun addEventReminder(
    syncRemoteId: Int,
    radio: Radio,
    event: RadioEvent,
    reminderManager: ReminderManager
): Boolean
{
    val radioTitle = radio.title
    val eventTitle = event.title
    val startTime = event.startDate.toLong()
    val endTime = event.endDate.toLong()
    val timeZoneId = "GMT"
    val timeZone = TimeZone.getTimeZone(timeZoneId)
    val mCal = GregorianCalendar(timeZone)
    // Seconds times 1000 give epoch milliseconds, so a startDate of 1700000000 becomes
    // 1700000000000.
    mCal.timeInMillis = (event.startDate.toLong() * 1000)
    var recurringPeriod: String? = null
    recurringPeriod = "ONETIME;${mCal.timeInMillis}"
    // The finished string has the form ONETIME;<millis>;EVENT.
    recurringPeriod = recurringPeriod + ";EVENT"
    val reminder = Reminder(
        id = syncRemoteId.toLong(),
    title = radioTitle,
    subtitle = eventTitle,
    startTime = startTime,
    endTime = endTime,
    weekday = recurringPeriod,
    timezone = timeZoneId,
    radioId = radio.id,
    date = null
    )
    // Yields whether an equal reminder was already listed, and adds this one under the list's lock
    // when it was not.
    val alreadyListed = reminderManager.eventReminders.let { reminders ->
        val listed = reminders.contains(reminder)
        synchronized(reminders) {
            if (listed.not()) {
                reminders.add(reminder)
            }
        }
        return@let listed
    }
    // A duplicate returns false without touching the repository.
    if (alreadyListed) {
        return false
    } else {
        val rem = reminderManager.reminderRepository.addReminder(reminder)
        // A failed insert takes the reminder off the list again, so a retry is not a duplicate.
        if (rem == -1L) synchronized(reminderManager.eventReminders) { reminderManager.eventReminders.remove(reminder) }
        return rem != -1L
    }
}
