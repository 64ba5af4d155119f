/*
 * Schedules a reminder for a daily program at its next occurrence, returning false if that time is
 * not after now. It stores the reminder under a fresh request code, and only on success sets the
 * alarm, broadcasts and logs.
 */
package app.coroutines

import android.content.Intent
import app.schedule.RadioProgram as ScheduledProgram
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import app.util2.computeNextDailyTime
import java.util.GregorianCalendar
import java.util.TimeZone

suspend fun ReminderManager.addReminder(event: ScheduledProgram, radio: Radio) : Boolean {
    val gmtCalendar = event.computeNextDailyTime()
    val calendar = GregorianCalendar(TimeZone.getDefault())

    if (!gmtCalendar.after(calendar)) return false

    val requestCode = nextId()
    val added = addRadioReminder(event, radio, requestCode, false)
    if (added) {
        scheduleAlarm(gmtCalendar.timeInMillis, radio, event.title, requestCode, 0)
        localBroadcaster.sendBroadcast(Intent("add-program-reminder"))
        MyTunerApp.logEvent("REMINDER_ADDED", null)
    }
    return added
}
