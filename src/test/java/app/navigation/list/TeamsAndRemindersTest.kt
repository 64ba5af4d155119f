package app.navigation.list

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ReminderAdapter
import app.onboarding2.OnboardingCalendarFragment
import app.profile.ProgramRemindersViewModel
import app.schedule.RadioEvent
import app.schedule.Reminder
import app.schedule.TeamRadio
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.TestHostActivity
import navigation.NavigationHelper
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
import java.time.Duration

/** The sports teams lists (the profile's teams, a team's stations: code 17) and a team calendar's reminders (code 18). */
@RunWith(RobolectricTestRunner::class)
class TeamsAndRemindersTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** Does what BaseMainActivity does for these lists. */
    class Host : TestHostActivity(), TeamListFragment.TeamSelectionListener, ReminderAdapter.ReminderActionListener {
        val picked = ArrayList<TeamRadio>()
        override fun onTeamSelected(teamId: Long) {
            NavigationHelper.openFragment(this, R.id.main_container_frame, 17, true, true, Bundle().apply { putLong("team_id", teamId) })
        }
        override fun onRadioSelected(radio: TeamRadio) { picked.add(radio) }
        override fun onNavigationBack() {}
        override fun onReminderAction(reminder: Reminder, radioId: Long?) {}
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun waitForRows(fragment: () -> Fragment?): RecyclerView {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val list = fragment()?.view?.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
            if (list != null && list.adapter!!.itemCount > 0) return list
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        throw AssertionError("no rows")
    }

    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, position: Int) =
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { adapter ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }

    @Test
    fun aTeamOpensItsStationsAndOneIsPicked() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, TeamListFragment()).commitNow()
        val teams = waitForRows { host.supportFragmentManager.findFragmentById(R.id.main_container_frame) }
        val team = row(teams, 0)
        assertEquals("Lisboa FC", team.findViewById<TextView>(R.id.team_item_name_tv).text.toString())

        team.performClick()
        looper.idle()
        val stations = waitForRows { host.supportFragmentManager.findFragmentById(R.id.main_container_frame) as? TeamRadioListFragment }
        assertEquals(1, stations.adapter!!.itemCount)
        row(stations, 0).performClick()
        val picked = host.picked.single()
        assertEquals(1002L, picked.radioId)
        assertEquals("Lisboa FC", picked.teamName)
        assertTrue(picked.subscribeUrl.endsWith("/media/team-1.ics"))
    }

    @Test
    fun aTeamCalendarsReminderIsListed() {
        // a match of calendar 7, added as the calendar sync adds the events of a subscribed team
        val factory = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory
        val reminders = factory.create(ProgramRemindersViewModel::class.java).reminderManager
        val radio = Radio(1002, "Porto Noticias", "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        val start = System.currentTimeMillis() / 1000 + 86_400
        assertTrue(reminders.addReminder(RadioEvent(0, "$start", "${start + 7200}", "Lisboa FC match", emptyList()), radio, 7L))

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // what BaseMainActivity.onCalendarSelected opens
        NavigationHelper.openFragment(host, R.id.main_container_frame, 18, true, true, Bundle().apply { putLong("EXTRA_CALENDAR_ID", 7L) })
        val list = waitForRows { host.supportFragmentManager.findFragmentById(R.id.main_container_frame) as? ReminderListFragment }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Lisboa FC match", row(list, 0).findViewById<TextView>(R.id.reminder_item_title_tv).text.toString())
    }
}
