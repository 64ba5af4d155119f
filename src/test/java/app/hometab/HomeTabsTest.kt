package app.hometab

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.onboarding2.OnboardingCalendarFragment
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.ui.views.CustomHomeViewPager
import com.garlano.mytunerlib.TestHostActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.delay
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

/** The main screen's home (code 0): the stub server's tabs, the recommended/favourites/recents tabs' stations, and a pick going to the host. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { stubserver.StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = stubserver.StubServer.stop()
    }

    class Host : TestHostActivity() {
        val played = ArrayList<Pair<Radio, String>>()
        override fun onRadioSelected(radio: Radio, sourceTab: String) { played.add(radio to sourceTab) }
    }

    private fun waitFor(host: Host, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            host.window.decorView.let { it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 480, 800) }
        }
    }

    /** The titles the shown tab's grid lists, once it lists [count]. */
    private fun shownTitles(host: Host, home: HomeFragment, tab: String, count: Int): List<String> {
        val pager = home.requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home)
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == tab }
        val grid = { home.childFragmentManager.fragments.filterIsInstance<BaseHomeTabFragment>().first { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.grid_recycler_view) }
        waitFor(host) { home.childFragmentManager.fragments.any { it is BaseHomeTabFragment && it.isResumed && (grid().adapter?.itemCount ?: 0) == count } }
        return (grid().adapter as app.clicks.HomeTabAdapter).items.map { (it as com.garlano.mytunerlib.data.objects.interfaces.NavigationItem).title }
    }

    @Test
    fun theServersTabsListTheirStationsAndAPickedOnePlays() {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        val splash = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory.create(SplashViewModel::class.java)
        val main = splash.mainRepo
        splash.preferencesHelper.setCountry(1, "PT")
        runBlocking {
            assertTrue(main.registerDevice())
            // the stations land in the database from the server's deltas, as the splash screen has them land
            main.updateRadios(true, "en_US")
            repeat(100) { if (main.requestRadio(1005) == null) delay(100) }
            // favourites and recents are stored in the database by the app's manager
            val manager = with(splash) { UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager) }
            manager.loadRecents()
            manager.addFavorite(main.requestRadio(1002)!!, true).join()
            manager.addRecent(main.requestRadio(1001)!!).join()
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, home).commitNow()
        val tabs = home.requireView().findViewById<TabLayout>(R.id.event_tab_layout_fragment_home)
        waitFor(host) { tabs.tabCount > 0 }

        assertEquals(listOf("Top stations", "Top podcasts", "Near me", "Recommended", "Favourites", "Recents"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Radio Lisboa Pop", "Big Apple Jazz", "London News Radio"), shownTitles(host, home, "Recommended", 3))
        assertEquals(listOf("Porto Noticias"), shownTitles(host, home, "Favourites", 1))
        assertEquals(listOf("Radio Lisboa Pop"), shownTitles(host, home, "Recents", 1))

        val grid = home.childFragmentManager.fragments.filterIsInstance<RecentsFragment>().single().requireView().findViewById<RecyclerView>(R.id.grid_recycler_view)
        waitFor(host) { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Radio Lisboa Pop", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.grid_item_title_tv).text.toString())
        val (radio, source) = host.played.single()
        assertEquals(1001L, radio.id)
        assertEquals("HOME_TAB:RECENTS", source)
    }
}
