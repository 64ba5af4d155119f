/*
 * Walks two profile flows on the main screen. In the first, the calendars button leads to a team's
 * station list, and a pick there subscribes the team's calendar and returns to the profile page.
 * In the second, a stored reminder is listed by the screen a subscribed calendar opens. Screen
 * changes are settled by idling the main looper, and list contents by polling waitForRows until
 * the list's adapter has rows.
 */
package app.navigation.list

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.profile2.ProfilePageFragment
import app.schedule.RadioEvent
import app.schedule.SubscribedCalendar
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The sports teams (the profile's calendars entry, a team's stations: code 17) and a team calendar's reminders (code 18). */
@RunWith(RobolectricTestRunner::class)
class TeamsAndRemindersTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * A getter, so each use shadows the main looper of the test that is running.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * The fragment filling the main container, taken as the screen the app shows now.
     */
    private fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container_frame)

    /**
     * The fragment is passed as a lambda so each poll looks the screen up again. Until the wanted
     * fragment is in the container, the cast yields null and the count counts as 0. The wait uses
     * waitFor's 10_000 limit, and the last lookup's !! fails if the screen has changed since.
     */
    private fun waitForRows(fragment: () -> Fragment?): RecyclerView {
        waitFor(10_000) { (fragment()?.view?.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)?.adapter?.itemCount ?: 0) > 0 }
        return fragment()!!.requireView().findViewById(R.id.rv_navigation_item_list_vertical)
    }

    /**
     * Creates and binds a fresh view holder for the position rather than reading a laid-out one,
     * so a row can be read even when the RecyclerView has laid out no children. The unchecked cast
     * lets bindViewHolder accept the adapter's own holder type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, position: Int) =
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { adapter ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }

    @Test
    fun aTeamsStationFromTheProfileSubscribesItsCalendar() {
        val main = startMain()
        main.findViewById<View>(R.id.action_bar_view_profile_iv).performClick()
        looper.idle()
        main.screen()!!.requireView().findViewById<View>(R.id.fragment_profile_page_calendars_btn).performClick()
        looper.idle()
        val teams = waitForRows { main.screen() as? TeamListFragment }
        val team = row(teams, 0)
        assertEquals("Lisboa FC", team.findViewById<TextView>(R.id.team_item_name_tv).text.toString())

        team.performClick()
        looper.idle()
        val stations = waitForRows { main.screen() as? TeamRadioListFragment }
        assertEquals(1, stations.adapter!!.itemCount)
        row(stations, 0).performClick()
        val calendars = main.mSubscribedCalendarsManager.calendars
        // The calendars list is polled, because the click does not add the subscription at once.
        waitFor(10_000) { calendars.isNotEmpty() }
        val calendar = calendars.single()
        assertEquals(1002L, calendar.radioId)
        assertEquals("Lisboa FC", calendar.teamName)
        assertTrue(calendar.subscribeUrl.endsWith("/media/team-1.ics"))
        // Idles the looper so the move back to the profile page has happened before the check
        // below.
        looper.idle()
        // back on the profile page
        assertTrue(main.screen() is ProfilePageFragment)
    }

    @Test
    fun aTeamCalendarsReminderIsListed() {
        val main = startMain()
        // a match of calendar 7, added as the calendar sync adds the events of a subscribed team
        val radio = Radio(1002, "Porto Noticias", "android.resource://${main.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        // The start is a Unix time in seconds, one day (86,400 s) ahead, and the end is two hours
        // (7,200 s) after it; RadioEvent receives both as strings.
        val start = System.currentTimeMillis() / 1000 + 86_400
        // addReminder has to report success; calendar id 7 matches the first argument of the
        // SubscribedCalendar below.
        assertTrue(main.mReminderManager.addReminder(RadioEvent(0, "$start", "${start + 7200}", "Lisboa FC match", emptyList()), radio, 7L))

        // what a subscribed calendar's row (MusicListAdapter, ProfileListener) calls; the screen listing them is not in the tree
        main.onCalendarSelected(SubscribedCalendar(7L, 1, 1002, "Lisboa FC", "", 1, null))
        val list = waitForRows { main.screen() as? ReminderListFragment }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Lisboa FC match", row(list, 0).findViewById<TextView>(R.id.reminder_item_title_tv).text.toString())
    }
}
