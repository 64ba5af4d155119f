package app.filter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.navigation.list.SearchNavigationItemFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Browsing stations by genre (main screen code 4) from the stations tab: the country's genres from the synced server data, and the stations of the one picked. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class FilterListTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private fun RecyclerView.title(i: Int, id: Int) = findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun aCountrysGenresAreListedAndThePickedOneListsItsStations() {
        syncStations()
        val main = startMain()
        main.openTab(R.id.navigation_radios)
        // the stations tab's genre row
        main.shownList<StationsFragment>(R.id.rv_list_fragment_base_tab, 6).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val genres = main.shownList<GenreFragment>(R.id.search_rv_navigation_item_list_vertical, 2)
        assertEquals(listOf("News", "Pop"), (0 until genres.adapter!!.itemCount).map { genres.title(it, R.id.filter_item_title_tv) })
        genres.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // the station list (code 6) of Portugal's pop stations
        val stations = main.shownList<SearchNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals("Pop", main.screen()!!.requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text.toString())
        assertEquals(listOf("Radio Lisboa Pop"), (0 until stations.adapter!!.itemCount).map { stations.title(it, R.id.tv_title_basic_navigation_item_vertical_list_row) })
    }
}
