/*
 * Builds a one-time sports event reminder and registers it with the reminder manager. Its weekday
 * string carries the GMT start in epoch milliseconds, followed by EVENT, SPORTS and the sport
 * value. Duplicates are sought across every list in the manager's remindersByTime map, and a match
 * returns false before any write.
 */
package app.coroutines

import app.schedule.RadioEvent
import app.schedule.Reminder
import com.garlano.mytunerlib.data.objects.Radio
import java.util.GregorianCalendar
import java.util.TimeZone

suspend fun addSportsEventReminder(
    syncRemoteId: Int,
    radio: Radio,
    event: RadioEvent,
    sport: Long,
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
    mCal.timeInMillis = (event.startDate.toLong() * 1000)
    var recurringPeriod: String? = null
    recurringPeriod = "ONETIME;${mCal.timeInMillis}"
    // For sport 7 the string ends in ;EVENT;SPORTS;7.
    recurringPeriod = recurringPeriod + ";EVENT;SPORTS;" + sport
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
    // An equal reminder in any of the map's lists counts as a duplicate, and an empty map finds
    // none.
    val alreadyListed = reminderManager.remindersByTime.values.any { it.contains(reminder) }
    if (alreadyListed) {
        return false
    } else {
        // The repository insert runs first, and the time index is updated only when the insert
        // does not return -1.
        val rem = reminderManager.reminderRepository.addReminder(reminder)
        if (rem == -1L) return false
        reminderManager.addToTimeIndex(reminder, sport)
        return true
    }
}
