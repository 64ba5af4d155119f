package app.hometab

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.ui.views.CustomHomeViewPager
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.registerWithRecents
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.splashViewModel
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import app.coroutines.PlayerManager
import app.norvinia.BurstProvider
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen's home (code 0): the stub server's tabs, the recommended/favourites/recents tabs' stations, and a pick going to the host. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class HomeTabsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { stubserver.StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = stubserver.StubServer.stop()
    }

    /** The titles the shown tab's grid lists, once it lists [count]. */
    private fun shownTitles(home: HomeFragment, tab: String, count: Int): List<String> {
        val pager = home.requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home)
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == tab }
        val grid = { home.childFragmentManager.fragments.filterIsInstance<BaseHomeTabFragment>().first { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.grid_recycler_view) }
        waitFor { home.childFragmentManager.fragments.any { it is BaseHomeTabFragment && it.isResumed && (grid().adapter?.itemCount ?: 0) == count } }
        return (grid().adapter as app.clicks.HomeTabAdapter).items.map { (it as com.garlano.mytunerlib.data.objects.interfaces.NavigationItem).title }
    }

    @Test
    fun theServersTabsListTheirStationsAndAPickedOnePlays() {
        val splash = splashViewModel()
        // where the location manager last found the listener: Lisbon
        splash.preferencesHelper.setLatitude(38.72)
        splash.preferencesHelper.setLongitude(-9.14)
        syncStations()
        runBlocking {
            // favourites and recents are stored in the database by the app's manager
            val manager = splash.registerWithRecents()
            manager.addFavorite(splash.mainRepo.requestRadio(1002)!!, true).join()
            manager.addRecent(splash.mainRepo.requestRadio(1001)!!).join()
        }
        // the main screen opens on its home tab
        val main = startMain()
        main.linkPlayerVolume()
        val home = main.screen() as HomeFragment
        val tabs = home.requireView().findViewById<TabLayout>(R.id.event_tab_layout_fragment_home)
        waitFor { tabs.tabCount > 0 }

        assertEquals(listOf("Top stations", "Top podcasts", "Near me", "Recommended", "Favourites", "Recents", "Bursts"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Radio Lisboa Pop", "Porto Noticias", "London News Radio"), shownTitles(home, "Near me", 3))
        assertEquals(listOf("Radio Lisboa Pop", "Big Apple Jazz", "London News Radio"), shownTitles(home, "Recommended", 3))
        assertEquals(listOf("Porto Noticias"), shownTitles(home, "Favourites", 1))
        // the bursts tab: "For You", then the burst provider's playlists
        waitFor { BurstProvider.instance?.burstPlaylists?.size ?: 0 > 1 }
        assertEquals(listOf("For You", "Morning Briefing", "Sport Minute"), shownTitles(home, "Bursts", 3))
        assertEquals(listOf("Radio Lisboa Pop"), shownTitles(home, "Recents", 1))

        val grid = home.childFragmentManager.fragments.filterIsInstance<RecentsFragment>().single().requireView().findViewById<RecyclerView>(R.id.grid_recycler_view)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Radio Lisboa Pop", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.grid_item_title_tv).text.toString())
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // the main screen has the station picked in the recents tab played
        val player = PlayerManager.instance!!
        waitFor { (player.currentItem.value as? Radio)?.id == 1001L }
        val radio = player.currentItem.value as Radio
        assertEquals(1001L, radio.id)
        assertEquals("HOME_TAB:RECENTS", radio.tracks!!.first().token)
    }
}
