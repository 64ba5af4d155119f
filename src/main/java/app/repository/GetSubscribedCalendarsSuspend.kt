/*
 * Loads every stored subscribed calendar and wraps each as a SubscribedCalendar. It returns an
 * empty list when the session or DAO is missing, loadAll gives null, or anything throws.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import app.schedule.SubscribedCalendar

class GetSubscribedCalendarsSuspend {

    suspend operator fun invoke(): List<SubscribedCalendar> {
        return ((MyTunerApp.instance.daoSession)?.subscribedCalendarsDao?.let { dao ->
            try {
                dao.loadAll()?.map { SubscribedCalendar(it as database.entities.CalendarRecord) }

            } catch (e: Throwable) {
                emptyList()
            }
        } ?: emptyList())
    }
}
