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
import java.util.Calendar

/** A program reminder: its alarm is scheduled, and when it goes off the notification shows. */
@RunWith(RobolectricTestRunner::class)
class ReminderManagerTest {

    @Test
    fun aProgramReminderIsScheduledAndItsNotificationShows() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        val prefs = PreferencesHelper(app)
        val main = AppRepositoriesTest.mainRepository(prefs)
        val manager = ReminderManager(app, main, main.apiService, prefs, AppBroadcaster(app))
        manager.createNotificationChannel()
        val radio = Radio(7, "Radio Lisboa", "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        val program = RadioProgram(12 * 3600, 13 * 3600, "Morning Show", "News", true, true, true, true, true, true, true, "UTC")

        assertTrue(manager.addReminder(program, radio))

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Morning Show", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("Radio Lisboa", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun aScheduledReminderStillGoesOffAfterTheAppStartsAgain() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        val prefs = PreferencesHelper(app)
        val main = AppRepositoriesTest.mainRepository(prefs)
        val manager = ReminderManager(app, main, main.apiService, prefs, AppBroadcaster(app))
        manager.createNotificationChannel()
        val radio = Radio(7, "Radio Lisboa", "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        val program = RadioProgram(12 * 3600, 13 * 3600, "Morning Show", "News", true, true, true, true, true, true, true, "UTC")
        assertTrue(manager.addReminder(program, radio))

        // the next start reads the saved reminders back and rebuilds their intents
        ReminderManager(app, main, main.apiService, prefs, AppBroadcaster(app)).start()

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Morning Show", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun aOneTimeProgramReminderInAnotherZoneIsSetAndStoredForTheProgramsStart() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        val prefs = PreferencesHelper(app)
        val main = AppRepositoriesTest.mainRepository(prefs)
        val manager = ReminderManager(app, main, main.apiService, prefs, AppBroadcaster(app))
        val radio = Radio(7, "Radio Tokyo", "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null, 0, false, false, "", "", false, "")
        val program = RadioProgram(12 * 3600, 13 * 3600, "Noon Show", "News", true, true, true, true, true, true, true, "Asia/Tokyo")

        assertTrue(manager.addReminder(program, radio))

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        val stored = manager.programReminders.single().computeNextReminderTime()!!
        assertEquals(12, stored[Calendar.HOUR_OF_DAY])
        assertEquals(alarm.triggerAtTime, stored.timeInMillis)
    }
}
