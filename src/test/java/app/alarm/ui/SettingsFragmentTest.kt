package app.alarm.ui

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.media.MediaBrowserService
import android.os.Looper
import androidx.preference.CheckBoxPreference
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.preference.expandable_list.ExpandableListPreference
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.TestHostActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The settings screen (main screen codes 14/15): its preferences, a stored toggle, the alarm and its station. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), SettingsFragment.DialogPresenter {
        override fun showSuggestStationDialog() {}
    }

    private fun open(): SettingsFragment {
        // the player service the screen's media browser binds to, as the system would hand it over
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            Robolectric.buildService(PlayerMediaService::class.java).create().get().onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun showsItsPreferencesAndStoresAToggle() {
        val fragment = open()
        val notifications = fragment.findPreference<CheckBoxPreference>(fragment.getString(R.string.pref_key_notification_allowed))!!
        assertNotNull(fragment.findPreference(fragment.getString(R.string.pref_key_alarm_time)))
        notifications.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        assertEquals(false, prefs.getBoolean(fragment.getString(R.string.pref_key_notification_allowed), true))
    }

    @Test
    fun theAlarmIsStoredWithItsStationAndScheduled() {
        val fragment = open()
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        prefs.putString(fragment.getString(R.string.pref_key_alarm_radio), "1")
        fragment.findPreference<CheckBoxPreference>(fragment.getString(R.string.pref_key_alarm))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getAlarmEnabled())
        assertEquals("1", fragment.findPreference<ExpandableListPreference>(fragment.getString(R.string.pref_key_alarm_radio))!!.persistedValue)
        val alarms = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        assertNotNull(alarms.nextAlarmClock)
    }
}
