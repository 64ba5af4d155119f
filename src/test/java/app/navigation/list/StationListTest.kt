/*
 * Drives the stations tab through its city row to one city's station list, then checks that the
 * picked station becomes the player's current item carrying that list's source token. The stub
 * server is started once for the whole class and stopped after it, and syncStations is called
 * before the main screen starts. Before any rows are read, each list is fetched with shownList,
 * since a list only fills in after the click that opens it.
 */
package app.navigation.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.coroutines.PlayerManager
import app.filter.CityFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The station list of a picked filter (main screen code 6), reached from the stations tab's city row: a city's stations, and the one picked plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class StationListTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * The !! makes the test fail with a NullPointerException when the position has no bound view
     * holder, instead of returning null.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Reads every adapter position, so it only works while all rows are laid out; a row past the
     * laid-out ones has no holder, and row throws.
     */
    private fun RecyclerView.titles(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun aCitysStationsAreListedAndThePickedOnePlays() {
        syncStations()
        val main = startMain()
        main.linkPlayerVolume()
        main.openTab(R.id.navigation_radios)
        // the stations tab's city row, then Portugal's cities
        main.shownList<StationsFragment>(R.id.rv_list_fragment_base_tab, 6).row(2).performClick()
        val cities = main.shownList<CityFragment>(R.id.search_rv_navigation_item_list_vertical, 2)
        assertEquals(listOf("Lisboa", "Porto"), cities.titles(R.id.filter_item_title_tv))
        // Row 0 is Lisboa, as the assertion above fixes the order to Lisboa, Porto.
        cities.row(0).performClick()

        val list = main.shownList<SearchNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals("Lisboa", main.screen()!!.requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text.toString())
        assertEquals(listOf("Radio Lisboa Pop"), list.titles(R.id.tv_title_basic_navigation_item_vertical_list_row))

        list.row(0).performClick()
        val player = PlayerManager.instance!!
        waitFor { player.currentItem.value is Radio }
        val radio = player.currentItem.value as Radio
        assertEquals(1001L, radio.id)
        // The first track's token records which list the station was picked from, here the
        // stations-by-city source.
        assertEquals("STATIONS-BYCITY", radio.tracks!!.first().token)
    }
}
