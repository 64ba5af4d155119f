package com.garlano.mytunerlib.ui.activities

import android.app.AlarmManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Looper
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.bindPlayerService
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.utility.alarm.AlarmScheduler
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.Calendar

/** The alarm screen: a scheduled alarm fires, the screen shows over the lock screen and asks the player for the alarm's station. */
@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun theFiredAlarmShowsTheScreenAndPlaysItsStation() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferencesHelper(app)
        prefs.putString(app.getString(R.string.pref_key_alarm_radio), "1")
        // the alarm as the settings screen schedules it, two minutes from now
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        AlarmScheduler().scheduleNextOccurrence(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "ACTION_ALARM_START" }
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, started.component!!.className)

        val service = bindPlayerService()
        // the alarm wakes a locked device
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(AlarmActivity::class.java, started).setup().get()
        waitFor(10_000) { activity.alarmCommandSent }
        assertTrue(activity.alarmCommandSent)

        // Robolectric's media session does not hand a controller's commands on: the command goes to
        // the service's session callback as the session would hand it
        service.MediaSessionCallback().onCommand("COMMAND_PLAY_ALARM", null, null)
        waitFor(10_000) { PlayerManager.instance?.currentItem?.value?.id == 1L }
        assertEquals(1L, PlayerManager.instance?.currentItem?.value?.id)
    }

    @Test
    fun anAlarmSetForNoWeekDaysGoesOffOnce() {
        val app = RuntimeEnvironment.getApplication()
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        AlarmScheduler().scheduleNextOccurrence(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val starts = { alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == "ACTION_ALARM_START" } }
        alarms.fireAlarm(starts().single())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlarmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(0, starts().size) // not armed again a week on
    }
}
