package app.profile2

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ReminderAdapter
import app.dialogs.CountrySelectionDialog
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity
import android.content.Intent
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.coroutines.addReminder
import app.onboarding2.OnboardingCalendarFragment
import app.profile.ProgramRemindersViewModel
import app.schedule.RadioProgram
import app.schedule.Reminder
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.TestHostActivity
import kotlinx.coroutines.runBlocking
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

/** The profile's lists, each hosted as the main screen hosts it, on the stub server's data. */
@RunWith(RobolectricTestRunner::class)
class ProfileListsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), UserSelectedEntityManager.Listener, ReminderAdapter.ReminderActionListener,
        ProfilePageFragment.ProfileFragmentsPresenter, CountrySelectionDialog.CountrySelectionListener, ProfileBurstsFragment.SelectionListener {
        override fun onEntityUpdated(entity: UserSelectedEntity?) {}
        override fun onCountChanged(count: Int) {}
        override fun onTimestampChanged(timestamp: Long) {}
        override fun isEnabled() = true
        override fun onReminderAction(reminder: Reminder, radioId: Long?) {}
        override fun openLoginPage(bundle: Bundle?) {}
        override fun onLoginRequested() {}
        override fun onCountrySelected(country: Country, reload: Boolean) {}
        override fun onKeywordsClicked() {}
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val factory = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory
    private val splash = factory.create(SplashViewModel::class.java)

    /** Shows [fragment] in a new host and waits (up to 10 s) until [list] has rows. */
    private fun show(fragment: Fragment, list: Int): RecyclerView {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (fragment.requireView().findViewById<RecyclerView>(list).adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        return fragment.requireView().findViewById<RecyclerView>(list)
    }

    /** The list's first row, bound as the list shows it. */
    @Suppress("UNCHECKED_CAST")
    private fun firstRow(list: RecyclerView): View {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
    }

    @Test
    fun theFavouriteStationsTabListsAStationAddedFromTheServer() = runBlocking {
        val main = splash.mainRepo
        assertTrue(main.registerDevice())
        val manager = with(splash) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { it.loadRecents() } // as the splash screen makes it
        manager.addFavorite(main.requestRadio(1)!!, true).join()
        assertTrue(manager.isFavorite(1, 0))
        try {
            val list = show(FavoriteStationsFragment(), R.id.fragment_profile_favorites_list_recycler_view)
            assertEquals(1, list.adapter!!.itemCount)
            val row = firstRow(list)
            assertEquals("City News Radio", row.findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString())
        } finally {
            manager.updateFavorite(manager.getRadioFavorites().single()).join() // off the shared server again
        }
    }

    @Test
    fun theProgramRemindersListShowsAnAddedReminder() {
        val program = RadioProgram(8 * 3600, 10 * 3600, "Morning News", "The day ahead", true, true, true, true, true, false, false, "UTC")
        // a station of the server (its artwork a local image): it is not stored on the device, so the row names no station
        val radio = Radio(1002, "Porto Noticias", "android.resource://${app.packageName}/${R.mipmap.ic_launcher}", true, null, null,
            0, false, false, "", "", false, "")
        assertTrue(runBlocking { factory.create(ProgramRemindersViewModel::class.java).reminderManager.addReminder(program, radio) })

        val list = show(com.garlano.mytunerlib.ui.fragments.profile.ProfileProgramRemindersFragment(), R.id.rv_item_list)
        assertEquals(1, list.adapter!!.itemCount)
        val row = firstRow(list)
        assertEquals("Morning News", row.findViewById<TextView>(R.id.reminder_item_title_tv).text.toString())
    }

    @Test
    fun theProfilePageShowsTheServersCountriesOnItsWheel() {
        val page = ProfilePageFragment()
        val wheel = show(page, R.id.fragment_profile_country_wheel)
        // the server's countries between two blank ends
        assertEquals(5, wheel.adapter!!.itemCount)
        assertEquals(listOf("Portugal", "United Kingdom", "United States"), (wheel.adapter as app.adapters.CountryAdapter).countries.subList(1, 4).map { it.name })
    }

    @Test
    fun theEditScreenListsTheFavouriteStationsInTheirOrder() = runBlocking {
        val main = splash.mainRepo
        assertTrue(main.registerDevice())
        val manager = with(splash) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { it.loadRecents() }
        manager.addFavorite(main.requestRadio(1)!!, true).join()
        try {
            val edit = Robolectric.buildActivity(FavoritesEditActivity::class.java, Intent(app, FavoritesEditActivity::class.java).putExtra("bundle_extra_type_key", 0)).setup().get()
            val list = edit.findViewById<RecyclerView>(R.id.favorites_edit_rv)
            val looper = shadowOf(Looper.getMainLooper())
            repeat(500) { if (list.adapter!!.itemCount == 0) { Thread.sleep(20); looper.idleFor(java.time.Duration.ofMillis(20)) } }
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals("Radios", edit.findViewById<TextView>(R.id.favorites_edit_type_tv).text.toString())
        } finally {
            manager.updateFavorite(manager.getRadioFavorites().single()).join() // off the shared server again
        }
    }
}
