/*
 * Adds a daily reminder for a scheduled program on a radio, as an extension of ReminderManager.
 */
package app.coroutines

import android.content.Intent
import app.schedule.RadioProgram as ScheduledProgram
import app.util2.computeNextDailyTime
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import java.util.GregorianCalendar
import java.util.TimeZone

suspend fun ReminderManager.addDailyReminder(
  entity: ScheduledProgram,
  radio: Radio,
): Boolean = entity.computeNextDailyTime().run {
  // Inside run, this is the computed next time, so the manager is captured under its own name.
  val remindersManager = this@addDailyReminder
  // No reminder is added for a time that is not in the future
  val now = GregorianCalendar(TimeZone.getDefault())
  if (this.after(now)) {
    val id = remindersManager.nextId()
    val success = remindersManager.addRadioReminder(entity, radio, id, true)
    // The alarm, local broadcast and event log follow only a stored reminder; a failed add
    // schedules nothing and returns false.
    if (success) {
      remindersManager.scheduleAlarm(timeInMillis, radio, entity.title, id, 0)

      remindersManager.localBroadcaster.sendBroadcast(Intent("add-program-reminder"))
      MyTunerApp.logEvent("REMINDER_ADDED", null)
    }
    return success
  }
  return false
}
