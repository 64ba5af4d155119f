/*
 * Exercises ReminderManager under Robolectric: a test builds a manager over the test main
 * repository, adds a reminder for a noon program on a station, then takes the earliest alarm the
 * shadow AlarmManager recorded. Sending that alarm's PendingIntent and idling the main looper
 * delivers its broadcast, and the one notification then posted is read back from the shadow
 * NotificationManager. The tests that check a notification call createNotificationChannel before
 * adding the reminder; the zone test compares only the stored reminder with the alarm.
 */
package app.coroutines

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.repository.AppRepositoriesTest
import app.schedule.RadioProgram
import app.util2.computeNextReminderTime
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Radio
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar

/** A program reminder: its alarm is scheduled, and when it goes off the notification shows. */
@RunWith(RobolectricTestRunner::class)
class ReminderManagerTest {

    private val app get() = RuntimeEnvironment.getApplication() as MyTunerApp

    /**
     * Each call makes a fresh PreferencesHelper on the same application, so a second manager sees
     * what the first one saved; the restart test relies on that.
     */
    private fun newManager(): ReminderManager {
        val prefs = PreferencesHelper(app)
        val main = AppRepositoriesTest.mainRepository(prefs)
        return ReminderManager(app, main, main.apiService, prefs, AppBroadcaster(app))
    }

    private fun radio(title: String) = Radio(7, title, "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null,
        0, false, false, "", "", false, "")

    /**
     * Start 12 * 3600 = 43200 and end 13 * 3600 = 46800 seconds into the day, noon to 13:00, which
     * the zone test bears out by reading hour 12 back; the last argument is the program's zone id.
     */
    private fun program(title: String, zone: String) = RadioProgram(12 * 3600, 13 * 3600, title, "News", true, true, true, true, true, true, true, zone)

    /**
     * The earliest alarm held by the shadow AlarmManager; the !! fails the test at once if
     * addReminder scheduled nothing.
     */
    private fun nextAlarm() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!

    /** Lets the alarm go off and returns the one notification it shows. */
    private fun notificationOf(alarm: ShadowAlarmManager.ScheduledAlarm): android.app.Notification {
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one notification was posted, so a duplicate delivery would
        // fail the test too.
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
    }

    @Test
    fun aProgramReminderIsScheduledAndItsNotificationShows() = runBlocking {
        val manager = newManager()
        manager.createNotificationChannel()

        assertTrue(manager.addReminder(program("Morning Show", "UTC"), radio("Radio Lisboa")))

        val alarm = nextAlarm()
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        val shown = notificationOf(alarm)
        assertEquals("Morning Show", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("Radio Lisboa", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun aScheduledReminderStillGoesOffAfterTheAppStartsAgain() = runBlocking {
        val manager = newManager()
        manager.createNotificationChannel()
        assertTrue(manager.addReminder(program("Morning Show", "UTC"), radio("Radio Lisboa")))

        // the next start reads the saved reminders back and rebuilds their intents
        newManager().start()

        assertEquals("Morning Show", notificationOf(nextAlarm()).extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun aOneTimeProgramReminderInAnotherZoneIsSetAndStoredForTheProgramsStart() = runBlocking {
        val manager = newManager()

        assertTrue(manager.addReminder(program("Noon Show", "Asia/Tokyo"), radio("Radio Tokyo")))

        val stored = manager.programReminders.single().computeNextReminderTime()!!
        assertEquals(12, stored[Calendar.HOUR_OF_DAY])
        assertEquals(nextAlarm().triggerAtTime, stored.timeInMillis)
    }
}
