/*
 * Keeps an in-memory list of subscribed team and radio calendars mirrored from storage, and
 * handles subscribing and unsubscribing. Loading, adding and removing run in coroutines launched
 * on the main dispatcher, so the public methods return before the storage work ends. A stored
 * subscription is added to the list, announced as "add-calendar" and followed by a sync alarm.
 * Unsubscribing drops the calendar, its stored row and its reminders, then broadcasts
 * "remove-calendar".
 */
package app.coroutines

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import dagger.android.support.DaggerApplication
import app.repository.AddSubscribedCalendarCoroutine
import app.repository.GetSubscribedCalendarsSuspend
import app.repository.removeSubscribedCalendar
import app.repository.GeneralRepository
import app.repository.RadiosRepository
import app.schedule.SubscribedCalendar
import app.schedule.TeamRadio
import app.schedule.TeamSportCalendar
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.services.SubscribedCalendarSyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubscribedCalendarsManager(
        val context: DaggerApplication,
        val radiosRepository: RadiosRepository,
        val generalRepository: GeneralRepository,
        val reminderManager: ReminderManager,
        val eventBus: AppBroadcaster) {

    companion object {
        /**
         * Set by refresh. Volatile makes the write visible to every thread that reads the shared
         * instance.
         */
        @Volatile var instance: SubscribedCalendarsManager? = null

        /**
         * Starts the sync service about 500 ms from now. FLAG_CANCEL_CURRENT with the fixed
         * request code cancels any earlier pending intent, so repeated calls leave one pending
         * start.
         */
        fun scheduleSyncAlarm(calendarsManager: SubscribedCalendarsManager) {
            val serviceIntent = Intent(calendarsManager.context.applicationContext, SubscribedCalendarSyncService::class.java)
            val servicePendingIntent = PendingIntent.getService(
                    calendarsManager.context.applicationContext, /*reqCode=*/5753, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT)

            val alarmManager = calendarsManager.context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            alarmManager?.let {
                // From API 23, setExactAndAllowWhileIdle lets the alarm fire during idle mode.
                // Older versions use setExact. RTC uses wall-clock time and does not wake the
                // device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis()+500, servicePendingIntent)
                } else {
                    alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis()+500, servicePendingIntent)
                }
            }
        }
    }

    /**
     * Changed only inside coroutines launched on the main dispatcher.
     */
    val calendars = arrayListOf<SubscribedCalendar>()

    fun refresh() {
        instance = this
        loadSubscribedCalendars()
    }

    /**
     * A calendar counts as subscribed when both its radio id and its team id match.
     */
    fun isCalendarSubscribed(obj: TeamSportCalendar): Boolean {
        calendars.forEach { calendar ->
            if (calendar.radioId == obj.radioId && calendar.teamId == obj.teamId) {
                return true
            }
        }
        return false
    }

    /**
     * The list is replaced once the stored calendars arrive. Until then, readers see the previous
     * contents.
     */
    fun loadSubscribedCalendars() {
        CoroutineScope(Dispatchers.Main).launch {
            val storedCalendars = GetSubscribedCalendarsSuspend()()
            calendars.clear()
            calendars.addAll(storedCalendars)
        }
    }

    /**
     * Returns false only for a pair already in the list. True means the insert was launched, not
     * that it succeeded.
     */
    fun subscribe(teamRadio: TeamRadio): Boolean {
        val scope = CoroutineScope(Dispatchers.Main)
        // First see if there's already a subscription, if so, skip and return false.
        calendars.forEach { calendar ->
            if (calendar.radioId == teamRadio.radioId  && calendar.teamId == teamRadio.teamId) {
                return false
            }
        }

        // Otherwise, add subscription.
        scope.launch {
            // Subscription time in epoch seconds.
            val date = System.currentTimeMillis() / 1000

            val calendar = SubscribedCalendar(null, teamRadio.teamId, teamRadio.radioId,
                    teamRadio.teamName, teamRadio.subscribeUrl, teamRadio.countryId, date)
            // Add the subscription.
            val id = AddSubscribedCalendarCoroutine(calendar)()
            // An id of -1L means the insert failed, so nothing is added or broadcast.
            if (id != -1L) {
                Log.e("SUBSCRIBE", "subscribing to: $teamRadio")
                val analyticsManager = MyTunerApp.instance.analyticsManager
                analyticsManager.trackEvent("EVENTS_SUBSCRIBE_CALENDAR", null)

                // The stored id is kept because reminders are keyed by calendar id when
                // unsubscribing.
                calendar.id = id
                calendars.add(calendar)
                eventBus.sendBroadcast(Intent("add-calendar"))
                scheduleSyncAlarm(this@SubscribedCalendarsManager)
            }
        }
        return true
    }

    /**
     * Unsubscribe the saved subscription in the DB.
     */
    fun unsubscribe(calendar: SubscribedCalendar) {
        CoroutineScope(Dispatchers.Main).launch {
            // The check runs inside the coroutine, so a calendar missing from the list at that
            // point causes no storage change or broadcast.
            if (!calendars.contains(calendar)) {
                return@launch
            }
            calendars.remove(calendar)
            generalRepository.removeSubscribedCalendar(calendar)
            val reminders = reminderManager.remindersByTime
            // A null id looks up the same -1L key that RefreshEventsCoroutine uses when it adds
            // reminders.
            val remindersByTime = (reminders.get(calendar.id ?: -1L))
            remindersByTime?.let {
                // Remove all reminders for this team.
                it.forEach { reminder ->
                    reminderManager.deleteSportsReminder(reminder)
                }

                // Each reminder is deleted on its own first, then the calendar's whole entry is
                // dropped while holding the map's lock.
                synchronized(reminders) {
                    reminders.remove(calendar.id ?: -1L)
                }

                // Notify that reminder has been deleted.
                reminderManager.localBroadcaster.sendBroadcast(Intent("delete-sports-reminder"))
            }

            // Notify that calendar has been unsubscribed.
            eventBus.sendBroadcast(Intent("remove-calendar"))
        }
    }
}
