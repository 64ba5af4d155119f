/*
 * Tests the main activity's stations tab, songs tab and a country's station screen under
 * Robolectric, with a Portuguese locale so the app detects Portugal, against a stub server. The
 * helper shownTab waits until the displayed BaseTabFragment's first row has tiles. The helper
 * opened taps a row, records the opened screen's class and sorted arguments as one string, and
 * pops back so the next tap starts from the tab again. The helper tiles measures and lays out the
 * first row's horizontal list so its tile views exist. Tests compare row titles with string
 * resources, the screens each row opens, and what the player manager plays after a tile is tapped.
 * The last test writes a second city straight into the database to check how stations are counted
 * per state.
 */
package app.alarm.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.PlayerManager
import app.navigation.list.SearchNavigationItemFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * The main screen's stations tab (code 1), songs tab (code 9) and a country's stations (code 21), reached from the
 * bottom navigation: their rows, the server's tiles, and the screens and playback the picks lead to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class BrowseTabsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** The tab shown once its first row has tiles, with its list laid out. */
    private fun MainActivity.shownTab(): RecyclerView {
        // The elvis binds tighter than the comparison, so a missing row or adapter counts as 0
        // tiles and the wait goes on.
        waitFor { (screen() as? BaseTabFragment)?.let { it.view != null && (it.listAdapter.items.getOrNull(0) as? app.rows.BaseRow)?.adapter?.itemCount ?: 0 > 0 } == true }
        return shownList<BaseTabFragment>(R.id.rv_list_fragment_base_tab)
    }

    /**
     * Switches the bottom navigation to the given item, then waits as the other overload does.
     */
    private fun MainActivity.shownTab(item: Int): RecyclerView {
        openTab(item)
        return shownTab()
    }

    /** Taps row [i] of the shown tab, returns the screen it opens (class and arguments), and goes back to the tab. */
    private fun MainActivity.opened(i: Int, tap: (RecyclerView) -> Unit = { it.row(i).performClick() }): String {
        // The tab is fetched again on each call because the tab's views may have been rebuilt
        // after the previous back navigation.
        tap(shownTab())
        waitFor { screen() !is BaseTabFragment }
        val screen = screen()!!
        // Arguments are sorted by key and joined with ", ", so the string is stable, e.g.
        // "CityFragment(filter_origin_key=stations)"; a screen with no arguments gives "".
        val args = screen.arguments?.let { a -> a.keySet().sorted().joinToString { "$it=${a.get(it)}" } } ?: ""
        // Returning to the tab at once leaves the next call free to tap another row of the same
        // list.
        supportFragmentManager.popBackStackImmediate()
        return "${screen.javaClass.simpleName}($args)"
    }

    /**
     * Only rows that are laid out have a view holder; any other position throws here because of
     * the !!.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.title() = findViewById<TextView>(R.id.tv_title_only_title_stations_fragment).text.toString()
    private fun RecyclerView.tiles(): List<View> {
        val tiles = row(0).findViewById<RecyclerView>(R.id.base_tab_popular_rv)
        // Measuring and laying out at a fixed 2000×400 size makes the nested list create its tile
        // views, since childCount counts only laid-out children.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 2000, 400)
        return (0 until tiles.childCount).map { tiles.getChildAt(it) }
    }
    private fun View.tileTitle() = findViewById<TextView>(R.id.popular_item_title_tv).text.toString()

    @Test
    fun theStationsTabListsTheCountrysTopStationsAndItsRowsOpenTheirLists() {
        val context = RuntimeEnvironment.getApplication()
        syncStations()
        val main = startMain()
        main.linkPlayerVolume()
        val list = main.shownTab(R.id.navigation_radios)

        assertEquals(context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP),
            list.row(0).findViewById<TextView>(R.id.base_tab_popular_title_tv).text.toString())
        // The first row holds the detected country's top stations as tiles, in the order the
        // server sends them.
        assertEquals(listOf("Radio Lisboa Pop", "Porto Noticias"), list.tiles().map { it.tileTitle() })
        // Rows after the first must be exactly these five menu rows in this order; this fixes the
        // positions the next assertion and the other tests tap, e.g. row 3 is the regions row.
        assertEquals(listOf(R.string.TRANS_MENU_ROW_STATIONS_GENRE, R.string.TRANS_MENU_ROW_STATIONS_CITY, R.string.TRANS_MENU_ROW_STATIONS_REGION,
                R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME, R.string.TRANS_MENU_ROW_STATIONS_BEST_OF).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })

        // Rows 1 to 5 open their screens in the order above, and row 0's show-all button opens the
        // full list with its own id and origin keys.
        assertEquals(listOf("GenreFragment(filter_id=-1, filter_origin_key=stations)", "CityFragment(filter_origin_key=stations)",
                "RegionFragment(filter_origin_key=stations)",
                "SearchNavigationItemFragment(filter_origin_key=stations, filter_selected_origin_key=3)", "BestOfFragment(filter_origin_key=stations)",
                "SearchNavigationItemFragment(filter_selected_id_key=143, filter_selected_origin_key=4)"),
            (1..5).map { main.opened(it) } + main.opened(0) { it.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick() })

        // The second tile is the second top station; playing it must make radio 1002 current, with
        // its first track carrying this list's token.
        main.shownTab().tiles()[1].performClick()
        val player = PlayerManager.instance!!
        waitFor { player.currentItem.value is Radio }
        assertEquals(1002L, (player.currentItem.value as Radio).id)
        assertEquals("STATIONS-MOSTPOPULAR", (player.currentItem.value as Radio).tracks!!.first().token)
    }

    @Test
    fun theSongsTabListsLastWeeksChartAndLinksTheOtherCharts() {
        val context = RuntimeEnvironment.getApplication()
        val main = startMain()
        main.linkPlayerVolume()
        // The songs tab shows one chart as tiles and four menu rows linking to the other charts.
        val list = main.shownTab(R.id.navigation_tops)

        assertEquals(listOf("Summer Lights", "Rainy Streets", "Fado do Mar"), list.tiles().map { it.tileTitle() })
        assertEquals(listOf(R.string.TRANS_MENU_ROW_TOPS_LAST_YEAR, R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED, R.string.TRANS_MENU_ROW_TOPS_NEW_SONGS,
                R.string.TRANS_MENU_ROW_TOPS_LOCAL).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })

        // each chart is the songs list (code 10) of its origin
        assertEquals(listOf(9, 6, 8, 7, 4).map { "SearchMusicNavigationItemFragment(filter_selected_origin_key=$it)" },
            (1..4).map { main.opened(it) } + main.opened(0) { it.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick() })

        // Tapping the third tile plays that song and queues the tile row's three songs as the
        // playlist.
        main.shownTab().tiles()[2].performClick()
        val player = PlayerManager.instance!!
        waitFor { player.currentItem.value is Song }
        assertEquals("Fado do Mar", (player.currentItem.value as Song).title)
        assertEquals(3, player.playlist.size)
    }

    @Test
    fun aCountryPickedInTheRegionsListShowsItsTopAndItsStatesLeadToTheirStations() {
        val context = RuntimeEnvironment.getApplication()
        syncStations()
        val main = startMain()
        // Row 3 is the regions row, as fixed by the stations tab's row order.
        main.shownTab(R.id.navigation_radios).row(3).performClick()

        // the regions list (code 3) lists the countries; the one picked opens its stations (code 21)
        val countries = main.filterList(3)
        assertEquals(listOf("Portugal", "United Kingdom", "United States"), countries.titles())
        // The row is found by its title rather than by a fixed position, so the pick does not
        // depend on list order.
        countries.row(countries.titles().indexOf("United States")).performClick()
        waitFor { main.screen() is CountryStationsFragment }
        // Country 188 is the same id the next test's database rows use for the United States.
        assertEquals(188L, main.screen()!!.requireArguments().getLong("EXTRA_SELECTED_COUNTRY"))
        main.shownList<CountryStationsFragment>(R.id.rv_list_fragment_base_tab, 4)
        val list = main.shownTab()

        // a country that uses states gets the top of the state nearest to the listener, and a states row
        assertEquals(listOf("Big Apple Jazz"), list.tiles().map { it.tileTitle() })
        // This country's tab has three menu rows, so row 3, tapped below, is the states row.
        assertEquals(listOf(R.string.TRANS_MENU_ROW_STATIONS_GENRE, R.string.TRANS_MENU_ROW_STATIONS_CITY, R.string.TRANS_MENU_ROW_STATIONS_STATE).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })
        list.row(3).performClick()

        // the states list (code 5) of the country; the state picked opens its stations (code 6)
        val states = main.filterList(2)
        assertEquals(listOf("California", "New York"), states.titles())
        // Row 1 is New York in the asserted list, whose only station is Big Apple Jazz.
        states.row(1).performClick()
        val stations = main.shownList<SearchNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals(listOf("Big Apple Jazz"), (0 until stations.adapter!!.itemCount).map {
            stations.row(it).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString() })
    }

    @Test
    fun aStationHeardInTwoCitiesOfAStateCountsOnceInTheStatesList() {
        syncStations()
        val main = startMain()
        main.shownTab(R.id.navigation_radios).row(3).performClick()
        val countries = main.filterList(3)
        countries.row(countries.titles().indexOf("United States")).performClick()
        main.shownList<CountryStationsFragment>(R.id.rv_list_fragment_base_tab, 4)

        // Big Apple Jazz is also heard in Buffalo, a second city of New York
        val db = MyTunerApp.instance().session!!.database
        // Adds city 105 in state 10 of country 188, then links radio 1003 to it, so the station is
        // now heard in two cities of the same state.
        db.execSQL("INSERT INTO city (id, name, latitude, longitude, state, country) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(105, "Buffalo", 42.89, -78.88, 10, 188))
        db.execSQL("INSERT INTO radios_cities (radio, city, frequency) VALUES (?, ?, ?)", arrayOf<Any>(1003, 105, "88.7"))
        // Opening the states row again runs the query afresh over the rows just inserted.
        main.shownTab().row(3).performClick()

        val states = main.filterList(2)
        // Each state is expected to show a count of 1: the station heard in two cities of New York
        // is counted once, not twice.
        assertEquals(listOf("California" to "1", "New York" to "1"), (0..1).map {
            states.row(it).findViewById<TextView>(R.id.filter_item_title_tv).text.toString() to
                states.row(it).findViewById<TextView>(R.id.filter_item_count_tv).text.toString() })
    }

    private fun MainActivity.filterList(count: Int) = shownList<app.filter.BaseFilterFragment>(R.id.search_rv_navigation_item_list_vertical, count)

    /**
     * Reads each row's title by adapter position, which works only while every row is laid out.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.filter_item_title_tv).text.toString() }
}
