/*
 * Deletes a subscribed calendar's local row, looked up by its id, on the IO dispatcher. It returns
 * true only when a row was found and deleted, and false for no session, no row or any thrown
 * error.
 */
package app.repository

import app.schedule.SubscribedCalendar
import com.garlano.mytunerlib.MyTunerApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GeneralRepository.removeSubscribedCalendar(calendar: SubscribedCalendar): Boolean = withContext(Dispatchers.IO) {
  val subscribedCalendarsDao = MyTunerApp.getInstance().session?.subscribedCalendarsDao

  try {
    val localCalendar = subscribedCalendarsDao?.load(calendar.id)
    if (localCalendar != null) {
      subscribedCalendarsDao?.delete(localCalendar)
      true
    } else {
      false
    }
  } catch (e: Throwable) {
    false
  }
}
