/*
 * Drives the alarm settings screen through the running main activity under Robolectric, with a
 * stub server started once for the whole class. A shared helper opens the screen from the player
 * panel's alarm button. It then runs the main looper so the fragment transaction is applied, and
 * sets the header's enabled box and pickers straight to 7:30. One test picks a favourite station
 * from the expandable list, saves, and reads back the stored preferences and the AlarmManager's
 * scheduled alarm. The other ticks Saturday and checks that the scheduled trigger time falls on a
 * Saturday.
 */
package app.alarm.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.NumberPicker
import android.widget.TextView
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The alarm settings screen (main screen code 26), opened by the player panel's alarm button: a saved alarm
 * is stored with the station picked from the user's stations and handed to the AlarmManager.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmSettingsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** Opens the alarm settings with the player panel's alarm button and sets an enabled alarm at 7h30. */
    private fun openAlarmSettingsAt7h30(main: MainActivity): AlarmSettingsFragment {
        val player = main.supportFragmentManager.findFragmentById(R.id.main_activity_include_media_player)!!
        player.requireView().findViewById<android.view.View>(R.id.ib_sp_alarm).performClick()
        // The click only queues the fragment change; running the main looper applies it before the
        // lookup, or the cast below would see the old fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as AlarmSettingsFragment
        // The checkbox and pickers are set directly, without click events, so only their values
        // matter when the save button reads them.
        val header = fragment.headerView
        header.findViewById<CheckBox>(R.id.alarm_settings_enabled_checkbox).isChecked = true
        header.findViewById<NumberPicker>(R.id.alarm_settings_hour_picker).value = 7
        header.findViewById<NumberPicker>(R.id.alarm_settings_minutes_picker).value = 30
        return fragment
    }

    @Test
    fun savingAnEnabledAlarmStoresAndSchedulesIt() {
        val main = startMain()
        val radios = main.mMainViewModel.radiosRepo
        // Radio 1003 must already be in the repository before it can be added as a favourite;
        // join() waits for the returned job, so the favourite exists before the screen opens.
        waitFor { runBlocking { radios.getRadioById(1003) } != null }
        runBlocking { UserSelectedEntityManager.instance!!.addFavoriteById(1003, 0, false).join() }
        val fragment = openAlarmSettingsAt7h30(main)
        // the favourite station, listed under the header, picked for the alarm
        val list = fragment.requireView().findViewById<ExpandableListView>(R.id.alarm_settings_expandable_list)
        // The station list fills asynchronously, so the wait allows up to 10 seconds for any group
        // to report at least one child.
        waitFor(10_000) { list.expandableListAdapter?.let { a -> (0 until a.groupCount).any { a.getChildrenCount(it) > 0 } } == true }
        val stations = list.expandableListAdapter
        // Builds the child view of the first non-empty group at child position 0, with no view to
        // recycle, as the list would render it; its title proves the favourite is there, and
        // clicking it picks the station.
        val row = stations.getChildView((0 until stations.groupCount).first { stations.getChildrenCount(it) > 0 }, 0, true, null, list)
        assertEquals("Big Apple Jazz", row.findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString())
        row.performClick()

        fragment.requireView().findViewById<android.view.View>(R.id.alarm_settings_save_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // A new PreferencesHelper reads the same stored preferences the fragment wrote; hour 7 and
        // minute 30 are expected back as "7h30", with the station id as a string.
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        assertTrue(prefs.getAlarmEnabled())
        assertEquals("7h30", prefs.getAlarmTime())
        assertEquals("1003", prefs.getAlarmRadio())
        val alarms = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val next = shadowOf(alarms).nextScheduledAlarm
        assertNotNull(next)
    }

    @Test
    fun anAlarmForSaturdaysIsScheduledOnASaturday() {
        val main = startMain()
        val fragment = openAlarmSettingsAt7h30(main)
        fragment.headerView.findViewById<CheckBox>(R.id.alarm_settings_saturday_box).isChecked = true
        fragment.requireView().findViewById<android.view.View>(R.id.alarm_settings_save_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val next = shadowOf(alarms).nextScheduledAlarm
        assertNotNull(next)
        // Converts the trigger time into a Calendar in the default time zone, so the day-of-week
        // check matches the device's local day.
        assertEquals(Calendar.SATURDAY, Calendar.getInstance().apply { timeInMillis = next!!.triggerAtMs }.get(Calendar.DAY_OF_WEEK))
    }
}
