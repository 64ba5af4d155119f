package app.alarm.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseManager
import app.rows.RowImageLoader
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.TestHostActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The main screen's stations tab (code 1) and songs tab (code 9): their rows, the server's tiles, and picks handed to the host. */
@RunWith(RobolectricTestRunner::class)
class BrowseTabsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), RowImageLoader, StationsFragment.StationsSelectionListener, SongsFragment.SongsFragmentListener {
        val picks = ArrayList<String>()
        override fun onRadioSelected(radio: Radio, sourceTab: String) { picks.add("radio ${radio.id} $sourceTab") }
        override fun onSongSelected(song: Song, queue: List<Song?>?) { picks.add("song ${song.title} of ${queue!!.size}") }
        override fun onCitySelected(id: Long?) { picks.add("city $id") }
        override fun onNearMeSelected() { picks.add("near me") }
        override fun onStateSelected(id: Long?) { picks.add("state $id") }
        override fun onRegionSelected(id: Long?) { picks.add("region $id") }
        override fun onGenreSelected(id: Long?) { picks.add("genre $id") }
        override fun onBestOfSelected() { picks.add("best of") }
        override fun onLastYearSelected() { picks.add("last year") }
        override fun onMostPlayedSelected() { picks.add("most played") }
        override fun onNewSongsSelected() { picks.add("new songs") }
        override fun onLocalSongsSelected() { picks.add("local") }
        override fun onMostPopularSelected(stateId: Long) { picks.add("more of $stateId") }
        override fun onPopularSelected() { picks.add("more songs") }
        override fun onNearbyRadiosSelected() {}
        override fun onNewRadiosSelected() {}
    }

    /** Opens [tab] in a host, waits for its first row's tiles, and returns the tab's list laid out. */
    private fun open(tab: BaseTabFragment): Pair<Host, RecyclerView> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, tab as Fragment).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_list_fragment_base_tab)
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (((tab.listAdapter.items[0] as app.rows.BaseRow).adapter.itemCount) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        return host to list
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.title() = findViewById<TextView>(R.id.tv_title_only_title_stations_fragment).text.toString()
    private fun RecyclerView.tiles(): List<View> {
        val tiles = row(0).findViewById<RecyclerView>(R.id.base_tab_popular_rv)
        tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 2000, 400)
        return (0 until tiles.childCount).map { tiles.getChildAt(it) }
    }
    private fun View.tileTitle() = findViewById<TextView>(R.id.popular_item_title_tv).text.toString()

    /** Has the stations land in the database from the server's deltas, as the splash screen has them land. */
    private fun loadStations() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferencesHelper(context)
        val local = LocalRepository(context, DatabaseManager)
        val main = APIModule().let { api ->
            MainRepository(GeneralRepository(context, api.providesGeneralRemoteService(context), api.providesAppleItunesRemoteService(context),
                    api.providesSearchRemoteService(context), local, prefs),
                PodcastsRepository(context, api.providesGeneralRemoteService(context), prefs, local),
                RadiosRepository(context, api.providesGeneralRemoteService(context), api.providesMyTunerMetadataRemoteService(context), prefs, local),
                local, prefs)
        }
        runBlocking {
            main.initData()
            main.requestDatabaseDeltas(true, "en_US")
            repeat(100) { if (main.requestRadio(1002) == null) delay(100) }
        }
    }

    @Test
    fun theStationsTabListsTheCountrysTopStationsAndItsBrowseRows() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferencesHelper(context)
        loadStations()
        prefs.setCurrentCountry(1, "PT")
        val (host, list) = open(StationsFragment())

        assertEquals(context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP),
            list.row(0).findViewById<TextView>(R.id.base_tab_popular_title_tv).text.toString())
        assertEquals(listOf("Radio Lisboa Pop", "Porto Noticias"), list.tiles().map { it.tileTitle() })
        assertEquals(listOf(R.string.TRANS_MENU_ROW_STATIONS_GENRE, R.string.TRANS_MENU_ROW_STATIONS_CITY, R.string.TRANS_MENU_ROW_STATIONS_REGION,
                R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME, R.string.TRANS_MENU_ROW_STATIONS_BEST_OF).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })

        (1 until list.adapter!!.itemCount).forEach { list.row(it).performClick() }
        list.tiles()[1].performClick()
        list.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()
        assertEquals(listOf("genre null", "city null", "region null", "near me", "best of", "radio 1002 STATIONS-MOSTPOPULAR", "more of 1"), host.picks)
    }

    @Test
    fun theSongsTabListsLastWeeksChartAndLinksTheOtherCharts() {
        val context = RuntimeEnvironment.getApplication()
        PreferencesHelper(context).setCurrentCountry(1, "PT")
        val (host, list) = open(SongsFragment())

        assertEquals(listOf("Summer Lights", "Rainy Streets", "Fado do Mar"), list.tiles().map { it.tileTitle() })
        assertEquals(listOf(R.string.TRANS_MENU_ROW_TOPS_LAST_YEAR, R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED, R.string.TRANS_MENU_ROW_TOPS_NEW_SONGS,
                R.string.TRANS_MENU_ROW_TOPS_LOCAL).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })

        (1 until list.adapter!!.itemCount).forEach { list.row(it).performClick() }
        list.tiles()[2].performClick()
        list.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()
        assertEquals(listOf("last year", "most played", "new songs", "local", "song Fado do Mar of 3", "more songs"), host.picks)
    }

    @Test
    fun aCountrysStationsTabListsItsTopStationsAndAddsTheStatesRowWhereTheCountryUsesStates() {
        val context = RuntimeEnvironment.getApplication()
        loadStations()
        // what the main screen opens (code 21) for a country picked in the countries list
        val (host, list) = open(CountryStationsFragment().apply { arguments = Bundle().apply { putLong("EXTRA_SELECTED_COUNTRY", 2L) } })
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) { if (list.adapter!!.itemCount < 4) { Thread.sleep(20); looper.idleFor(java.time.Duration.ofMillis(20)) } }
        list.measure(0, 0); list.layout(0, 0, 480, 2000)

        // a country that uses states gets the top of the state nearest to the listener
        assertEquals(listOf("Big Apple Jazz"), list.tiles().map { it.tileTitle() })
        assertEquals(listOf(R.string.TRANS_MENU_ROW_STATIONS_GENRE, R.string.TRANS_MENU_ROW_STATIONS_CITY, R.string.TRANS_MENU_ROW_STATIONS_STATE).map { context.getString(it) },
            (1 until list.adapter!!.itemCount).map { list.row(it).title() })
        (1 until list.adapter!!.itemCount).forEach { list.row(it).performClick() }
        list.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()
        assertEquals(listOf("genre 2", "city 2", "state 2", "more of 2"), host.picks)
    }
}
