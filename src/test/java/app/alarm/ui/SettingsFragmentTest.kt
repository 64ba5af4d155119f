/*
 * Opens the settings screen from the main screen's settings icon and checks its preferences under
 * Robolectric, with the stub server running for the class. One test clicks the notification
 * checkbox and reads the stored value back. The other stores an alarm station, ticks the alarm,
 * and checks that the alarm is marked enabled, the station preference holds the value, and an
 * alarm clock is set.
 */
package app.alarm.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.preference.CheckBoxPreference
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.preference.expandable_list.ExpandableListPreference
import com.garlano.mytunerlib.startMain
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The settings screen (main screen code 15, the settings icon): its preferences, a stored toggle, the alarm and its station. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** The main screen's settings icon opens the settings screen (code 15). */
    private fun open(): SettingsFragment {
        val main = startMain()
        main.findViewById<View>(R.id.action_bar_view_settings_iv).performClick()
        // The icon click only queues the fragment change; running the looper applies it so the
        // lookup finds the settings fragment.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as SettingsFragment
    }

    @Test
    fun showsItsPreferencesAndStoresAToggle() {
        val fragment = open()
        val notifications = fragment.findPreference<CheckBoxPreference>(fragment.getString(R.string.pref_key_notification_allowed))!!
        assertNotNull(fragment.findPreference(fragment.getString(R.string.pref_key_alarm_time)))
        // Clicking the preference flips the checkbox and makes it persist the new value.
        notifications.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        // Reading with default true means a false result can only come from a value the click
        // stored.
        assertEquals(false, prefs.getBoolean(fragment.getString(R.string.pref_key_notification_allowed), true))
    }

    @Test
    fun theAlarmIsStoredWithItsStationAndScheduled() {
        val fragment = open()
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        // The station is stored before the alarm is ticked, so enabling the alarm finds a station
        // to use.
        prefs.putString(fragment.getString(R.string.pref_key_alarm_radio), "1")
        fragment.findPreference<CheckBoxPreference>(fragment.getString(R.string.pref_key_alarm))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getAlarmEnabled())
        assertEquals("1", fragment.findPreference<ExpandableListPreference>(fragment.getString(R.string.pref_key_alarm_radio))!!.persistedValue)
        val alarms = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // AlarmManager.nextAlarmClock is non-null only when an alarm clock has been set through
        // the manager.
        assertNotNull(alarms.nextAlarmClock)
    }
}
