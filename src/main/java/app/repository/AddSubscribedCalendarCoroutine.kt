/*
 * Stores a calendar subscription as a CalendarRecord in the local database and returns the new row
 * id. It returns -1 when there is no session or DAO, or when the insert throws.
 */
package app.repository

import app.schedule.SubscribedCalendar
import com.garlano.mytunerlib.MyTunerApp
import database.entities.CalendarRecord

class AddSubscribedCalendarCoroutine(private val subscription: SubscribedCalendar) {
    suspend operator fun invoke(): Long {
        val recordId: Long

        val subscribedCalendarsDao = MyTunerApp.instance.session?.subscribedCalendarsDao
        recordId = try {
            // A subscription with no last reminder timestamp is stored with 0.
            val entity = CalendarRecord(
                    subscription.id,
                    subscription.teamId,
                    subscription.radioId,
                    subscription.teamName,
                    subscription.subscribeUrl,
                    subscription.countryId,
                    subscription.lastReminderTimestamp ?: 0,
            )
            subscribedCalendarsDao?.insert(entity) ?: -1
        } catch (e: Throwable) {
            -1
        }
        return recordId
    }
}
