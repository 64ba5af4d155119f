/*
 * Downloads the iCalendar feed of each subscribed calendar and adds a reminder on the calendar's
 * radio for every event in it. If the manager's list is empty, a load is started first. That load
 * only launches a coroutine, so this pass works on whatever the list holds at that moment. A
 * failure on one calendar is printed, and the loop goes on to the next.
 */
package app.coroutines

import android.util.Log
import app.schedule.RadioEvent
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.runBlocking
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.util.Calendars
import java.net.URL

class RefreshEventsCoroutine(
        val manager: SubscribedCalendarsManager) {



    fun refreshEvents() {
        if (manager.calendars.isEmpty()) {
            manager.loadSubscribedCalendars()
        }

        manager.calendars.forEach { calendar ->
            try {
                val url = URL(calendar.subscribeUrl)
                url.openConnection()

                val calendars = Calendars.load(url)
                for (component in calendars.components) {
                    // Components that are not events fail the safe cast and are skipped.
                    val event = component as? VEvent
                    event?.let {
                        // Event times are absolute instants in milliseconds, converted to seconds.
                        val dateStart = it.startDate.date.time / 1000
                        val dateFinish = it.endDate.date.time / 1000
                        val subject = it.summary.value
                        val matches = emptyList<APIResponse.EventTeam>()
                        // The id is 0, there are no team matches, and the times are epoch seconds
                        // as strings. For example, a start of 1700000000123 ms becomes
                        // "1700000000".
                        val radioEvent = RadioEvent(0, dateStart.toString(), dateFinish.toString(), subject, matches)

                        Log.e("REFRESH", "radio get")
                        // runBlocking holds this thread until the suspending lookup returns. When
                        // no radio is found, no reminder is added for the event.
                        val radio = runBlocking { manager.radiosRepository.getRadioById(calendar.radioId) }

                        Log.e("REFRESH", "add reminder")
                        radio?.let {
                            // A calendar without a stored id files its reminders under the key
                            // -1L.
                            manager.reminderManager.addReminder(radioEvent, radio, calendar.id ?: -1L)
                        }
                        Log.e("REFRESH", "added reminder")
                    }
                }
                Log.e("FINISHED CALENDAR", calendar.toString())

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


}
