/*
 * Schedules a one-off reminder for a radio event: it turns the start time from epoch seconds into
 * a calendar and gives up if that time is not in the future. Otherwise it stores the reminder on
 * the IO dispatcher, then sets the alarm and notifies listeners.
 */
package app.coroutines

import android.content.Intent
import app.schedule.RadioEvent
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ReminderManager.addReminder(event: RadioEvent, radio: Radio) : Boolean {
    val calendar = GregorianCalendar(TimeZone.getTimeZone("GMT"))
    // startDate is in seconds, so 1700000000 becomes 1700000000000 ms.
    calendar.timeInMillis = event.startDate.toLong() * 1000
    calendar.timeInMillis -= calendar.timeZone.getOffset(calendar.timeInMillis)
    val now = GregorianCalendar(TimeZone.getDefault())
    if (calendar.after(now)) {
        val id = nextId()
        val added = withContext(Dispatchers.IO) {
            addEventReminder(id, radio, event, this@addReminder)
        }
        // The alarm, broadcast and log happen only when storing succeeds; the flag is returned
        // either way.
        if (added) {
            scheduleAlarm(calendar.timeInMillis, radio, event.title, id, 1)
            localBroadcaster.sendBroadcast(Intent("add-event-reminder"))
            MyTunerApp.logEvent("REMINDER_ADDED", null)
        }
        return added
    }
    return false
}
