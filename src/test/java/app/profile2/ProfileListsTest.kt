/*
 * Opens the profile from the main screen and checks its lists against the stub server and the
 * device store. The tests cover the country wheel, the favourite stations and their edit screen,
 * and a removal that survives the next sync. They also cover a playlist favourite added while the
 * profile is open, the favourites tabs, program reminders, and closed reminder screens ignoring
 * later broadcasts. Favourites go through the manager singleton that the main screen creates. They
 * are removed again in finally blocks because the server outlives each test. Rows are mostly read
 * by binding fresh view holders, so those lists need no layout pass.
 */
package app.profile2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.coroutines.UserSelectedEntityManager
import app.coroutines.addReminder
import app.coroutines.getPlaylistFavorites
import app.profile.ProgramRemindersViewModel
import app.schedule.RadioProgram
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.ui.fragments.profile.ProfileEventsRemindersFragment
import com.garlano.mytunerlib.ui.fragments.profile.ProfileProgramRemindersFragment
import com.garlano.mytunerlib.waitFor
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The profile, opened by the main screen's profile icon, with its lists on the stub server's data. */
@RunWith(RobolectricTestRunner::class)
class ProfileListsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * A getter, so each use takes the shadow of the main looper at that moment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** The main screen's profile icon opens the profile page. */
    private fun openProfile(main: MainActivity): ProfilePageFragment {
        main.findViewById<View>(R.id.action_bar_view_profile_iv).performClick()
        // Idling runs the transaction the click queued. The cast then fails if anything other than
        // the profile page holds the main container.
        looper.idle()
        return main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as ProfilePageFragment
    }

    /** [list] of [fragment] once it has rows (up to 10 s). */
    private fun rows(fragment: Fragment, list: Int): RecyclerView {
        // Every step is null-safe because the fragment's view, the list and its adapter may each
        // be missing still. A missing one counts as zero rows.
        waitFor(10_000) { (fragment.view?.findViewById<RecyclerView>(list)?.adapter?.itemCount ?: 0) > 0 }
        return fragment.requireView().findViewById(list)
    }

    /** The list's row [at] (the first), bound as the list shows it. */
    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, at: Int = 0): View {
        // The cast to a plain ViewHolder type lets createViewHolder and bindViewHolder be called
        // on an adapter whose holder type is unknown here.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a new holder for position at, using that position's view type. This
        // reads a row without the list being measured or laid out, and the returned view is not
        // attached to the list.
        return adapter.createViewHolder(list, adapter.getItemViewType(at)).also { adapter.bindViewHolder(it, at) }.itemView
    }

    @Test
    fun theProfileShowsTheCountriesAndAFavouriteStationWhichTheEditScreenLists() {
        val main = startMain()
        val manager = UserSelectedEntityManager.instance!! // as the main screen made it
        // join waits until the favourite is stored before the profile opens and loads its list.
        runBlocking { manager.addFavoriteById(1, 0, true).join() }
        try {
            val page = openProfile(main)
            // the server's countries on the wheel, between two blank ends
            val wheel = rows(page, R.id.fragment_profile_country_wheel)
            // subList(1, 4) skips the blank first end and takes the entries at indices 1 to 3.
            assertEquals(listOf("Portugal", "United Kingdom", "United States"),
                (wheel.adapter as app.adapters.CountryAdapter).countries.subList(1, 4).map { it.name })

            val favourites = page.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")!!
            // single fails unless exactly one page of the favourites section is a
            // FavoriteStationsFragment.
            val stations = favourites.childFragmentManager.fragments.single { it is FavoriteStationsFragment }
            val list = rows(stations, R.id.fragment_profile_favorites_list_recycler_view)
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals("City News Radio", row(list).findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString())

            // the edit button opens the edit screen of the shown tab
            favourites.requireView().findViewById<View>(R.id.fragment_profile_favorites_edit_button).performClick()
            // Under Robolectric the button's startActivity only records the intent. Building the
            // activity from that intent and calling setup runs it through create, start and
            // resume.
            val started = shadowOf(main).nextStartedActivity
            val edit = Robolectric.buildActivity(FavoritesEditActivity::class.java, started).setup().get()
            val editList = edit.findViewById<RecyclerView>(R.id.favorites_edit_rv)
            waitFor(10_000) { editList.adapter!!.itemCount > 0 }
            assertEquals(1, editList.adapter!!.itemCount)
            assertEquals("Radios", edit.findViewById<TextView>(R.id.favorites_edit_type_tv).text.toString())
        } finally {
            runBlocking { manager.getRadioFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
        }
    }

    @Test
    fun aFavouriteRemovedOnTheEditScreenStaysRemovedAfterTheNextSync() {
        syncStations()
        val main = startMain()
        val manager = UserSelectedEntityManager.instance!!
        // Settled means no child job of the manager's scope is still active, so every coroutine
        // launched in that scope has finished. The !! requires the scope's context to hold a Job.
        val settled = { waitFor(10_000) { manager.scope.coroutineContext[Job]!!.children.none { it.isActive } } }
        runBlocking { listOf(1001L, 1002L).forEach { manager.addFavoriteById(it, 0, true).join() } }
        settled()
        // the profile's favourite stations, as a newly opened profile lists them
        fun favourites(): Pair<Fragment, List<String>> {
            // Popping first closes any open profile, so each call reads a newly created one.
            main.supportFragmentManager.popBackStackImmediate()
            val favourites = openProfile(main).childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")!!
            val list = rows(favourites.childFragmentManager.fragments.single { it is FavoriteStationsFragment }, R.id.fragment_profile_favorites_list_recycler_view)
            // Returns the favourites fragment together with the titles of all its rows, each read
            // through row, so none must be on screen.
            return favourites to (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString() }
        }
        try {
            // (the stub server serves the whole run: other tests may have left this device other favourites there)
            val (page, before) = favourites()
            assertTrue(before.containsAll(listOf("Porto Noticias", "Radio Lisboa Pop")))

            // the edit screen: a tap removes Porto Noticias, save stores the rest
            page.requireView().findViewById<View>(R.id.fragment_profile_favorites_edit_button).performClick()
            val edit = Robolectric.buildActivity(FavoritesEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            val editList = edit.findViewById<RecyclerView>(R.id.favorites_edit_rv)
            // Waits until the edit screen lists exactly as many rows as the profile did.
            waitFor(10_000) { editList.adapter!!.itemCount == before.size }
            // The layout pass creates view holders, which findViewHolderForAdapterPosition needs.
            // Of those rows, the one titled Porto Noticias is tapped.
            editList.measure(0, 0); editList.layout(0, 0, 480, 2000)
            (0 until before.size).map { editList.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { it.findViewById<TextView>(R.id.favorites_edit_row_title_tv).text == "Porto Noticias" }
                .findViewById<View>(R.id.favorites_edit_row_layout).performClick()
            edit.findViewById<View>(R.id.favorites_edit_save_tv).performClick()
            // The edit screen finishing marks the save as done, and settled then waits for the
            // manager's pending work.
            waitFor(10_000) { edit.isFinishing }
            settled()

            // the next sync puts the server's favourites in place of the device's
            manager.loadRemoteFavorites()
            settled()
            // With before = [Porto Noticias, Radio Lisboa Pop], the expected list is [Radio Lisboa
            // Pop]. Both sides are sorted, so row order does not matter, and any other favourites
            // on the server must still be there.
            assertEquals((before - "Porto Noticias").sorted(), favourites().second.sorted())
        } finally {
            runBlocking { manager.getRadioFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
            // Waits for the removals, so no write from this test is still running when the next
            // one starts.
            settled()
        }
    }

    @Test
    fun aPlaylistFavouritedWhileTheProfileIsOpenIsListedInItsTab() {
        val main = startMain()
        val manager = UserSelectedEntityManager.instance!!
        val favourites = openProfile(main).childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")!!
        // Item 3 is the fourth page. Idling lets the pager create that page's fragment before it
        // is looked up.
        favourites.requireView().findViewById<ViewPager>(R.id.fragment_profile_favorites_view_pager).currentItem = 3
        looper.idle()
        val playlists = favourites.childFragmentManager.fragments.single { it is ProfileFavoritePlaylistsFragment } as ProfileFavoritePlaylistsFragment
        // Because the tab's first load lands before the favourite is added, the row checked below
        // can only come from the favourite arriving while the tab is open.
        waitFor(10_000) { playlists.mProfilePageViewModel.playlists.value != null } // the tab's own load: none yet
        runBlocking { manager.addFavoriteById(-11, 5, true).join() }
        try {
            val list = rows(playlists, R.id.fragment_profile_favorites_list_recycler_view)
            assertEquals("For You", row(list).findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString())
        } finally {
            runBlocking { manager.getPlaylistFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
        }
    }

    @Test
    fun theFavouritesFourthTabIsTitledPlaylists() {
        val favourites = openProfile(startMain()).childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")!!
        val tabs = favourites.requireView().findViewById<TabLayout>(R.id.fragment_profile_favorites_tab_layout)
        // getTabAt(3) is the fourth tab, and the !! fails if there are fewer.
        assertEquals("Playlists", tabs.getTabAt(3)!!.text.toString())
    }

    @Test
    fun theProfilesProgramRemindersListAnAddedReminder() {
        val main = startMain()
        val program = RadioProgram(8 * 3600, 10 * 3600, "Morning News", "The day ahead", true, true, true, true, true, false, false, "UTC")
        // a station of the server (its artwork a local image): it is not stored on the device, so the row names no station
        val radio = Radio(1002, "Porto Noticias", "android.resource://${main.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        // addReminder's result, returned through runBlocking, must be true.
        assertTrue(runBlocking { main.mReminderManager.addReminder(program, radio) })

        val reminders = openProfile(main).childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_REMINDERS_FRAGMENT")!!
        // Program reminders sit in the reminders section's child fragment manager under their own
        // tag, and the cast fails on any other type.
        val programs = reminders.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_PROGRAMS_FRAGMENT") as ProfileProgramRemindersFragment
        val list = rows(programs, R.id.rv_item_list)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Morning News", row(list).findViewById<TextView>(R.id.reminder_item_title_tv).text.toString())
    }

    @Test
    fun aClosedProfilesRemindersNoLongerReloadOnAnAddedReminder() {
        val main = startMain()
        val reminders = openProfile(main).childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_REMINDERS_FRAGMENT")!!
        val events = reminders.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_EVENTS_FRAGMENT") as ProfileEventsRemindersFragment
        val programs = reminders.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_PROGRAMS_FRAGMENT") as ProfileProgramRemindersFragment
        // The two screens' observed reminder values, kept after their views are gone.
        val loaded = listOf(events.mEventRemindersViewModel.reminders, programs.mProgramRemindersViewModel.reminders)
        // Their first loads must land before the reset below; otherwise a late first load could be
        // mistaken for a reload.
        waitFor(10_000) { loaded.all { it.value != null } } // their own first loads
        main.supportFragmentManager.popBackStackImmediate() // the profile closed
        // Both child screens must lose their views once the profile is popped.
        waitFor(10_000) { events.view == null && programs.view == null }
        // Cleared, so any value set from here on can only come from a reload.
        loaded.forEach { it.value = null }
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("add-event-reminder"))
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("add-program-reminder"))
        // Gives a reload up to one second to set either value. Both asserts then require that
        // neither was set.
        waitFor(1_000) { loaded.any { it.value != null } }
        assertNull(loaded[0].value)
        assertNull(loaded[1].value)
    }
}
