/*
 * Checks the podcasts tab on the stub server: the tiles and row titles it shows, the screen each
 * of its five rows opens, and the contents of the two lists behind its show-all buttons. Every
 * test builds the tab through podcastsTab, which also waits for the burst provider so the second
 * row can fill. Helpers read rows and tile titles from the tab's vertical list. Another helper
 * taps a view, records the screen that appears and pops back, so each tap starts from the tab
 * again.
 */
package app.podcasts.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.list.PodcastsNavigationItemFragment
import app.navigation.list.TopNavigationItemFragment
import app.norvinia.BurstProvider
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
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

/** The podcasts tab (code 7) from the bottom navigation, the podcasts list its top row opens (code 8), and the bursts list its bursts row opens (code 29). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class PodcastsTabTest {
    /**
     * The class's tests share this one server, which runs from before the first test to after the
     * last.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** The main screen on its podcasts tab, once the burst provider has the server's playlists and the tab its top podcasts. */
    private fun podcastsTab(): Pair<MainActivity, RecyclerView> {
        val main = startMain()
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1. With no provider
        // the size counts as 0 and the wait goes on; it ends at two or more playlists.
        waitFor { BurstProvider.instance?.burstPlaylists?.size ?: 0 > 1 }
        main.openTab(R.id.navigation_podcasts)
        return main to main.tabList()
    }

    private fun MainActivity.tabList(): RecyclerView {
        // The tab's list is fetched again on every call because opened pops back to the tab
        // between taps, so no earlier reference is kept.
        waitFor { (screen() as? PodcastsHomeFragment)?.let { it.view != null && it.popularRowRender.adapter.itemCount > 0 } == true }
        return shownList<PodcastsHomeFragment>(R.id.rv_list_fragment_base_tab)
    }

    /**
     * The !! throws when position i has no view holder in the list.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun RecyclerView.tiles(index: Int): List<String> = row(index).findViewById<RecyclerView>(R.id.base_tab_popular_rv).run {
        // A 4000-pixel width gives every tile of the horizontal list room to be laid out, so
        // childCount covers all of them and not only those that fit. On the server's data that is
        // two top podcasts or three bursts.
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 4000, 400)
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.popular_item_title_tv).text.toString() }
    }

    /** Taps [tap] on the tab, returns the screen it opens, and goes back to the tab. */
    private fun MainActivity.opened(tap: (RecyclerView) -> View): String {
        tap(tabList()).performClick()
        // Any screen other than the tab means the tap navigated. That screen is captured before
        // popping back.
        waitFor { screen() !is PodcastsHomeFragment }
        val screen = screen()!!
        // Returns to the tab at once, so the next call's tabList finds the podcasts home screen
        // again.
        supportFragmentManager.popBackStackImmediate()
        // Names the screen by its class, then lists its arguments as key=value pairs, sorted by
        // key, inside parentheses, e.g.
        // PodcastsNavigationItemFragment(filter_selected_origin_key=4). A screen with no arguments
        // bundle gives its bare name; an empty bundle would give "()".
        return screen.javaClass.simpleName + (screen.arguments?.let { a -> a.keySet().sorted().joinToString(prefix = "(", postfix = ")") { "$it=${a.get(it)}" } } ?: "")
    }

    @Test
    fun thePodcastsTabShowsTheTopPodcastsAndTheBurstsAndItsRowsOpenTheirLists() {
        val context = RuntimeEnvironment.getApplication()
        val (main, list) = podcastsTab()

        assertEquals(listOf("Tech Talk", "Code Hour"), list.tiles(0))
        // The bursts row can fill after the top row, so the test waits for its three tiles before
        // comparing them.
        waitFor { main.tabList().tiles(1).size == 3 }
        assertEquals(listOf("For You", "Morning Briefing", "Sport Minute"), main.tabList().tiles(1))
        // The expected titles come from the app's own strings under the configured pt-rPT
        // resources, so the check holds whatever the translations say.
        assertEquals(listOf(R.string.TRANS_PODCASTS_NEW_EPISODES, R.string.TRANS_PODCASTS_IN_PROGRESS, R.string.TRANS_DOWNLOADED_PODCASTS).map { context.getString(it) },
            (2..4).map { main.tabList().row(it).findViewById<TextView>(R.id.tv_title_only_title_stations_fragment).text.toString() })

        // Rows 0 and 1 are opened through their show-all buttons, rows 2 to 4 by tapping the whole
        // row. Both sides are in row order, so the five names must match position by position.
        assertEquals(listOf("PodcastsNavigationItemFragment(filter_selected_origin_key=4)", "TopNavigationItemFragment(filter_selected_origin_key=4)",
                "NewEpisodesFragment", "InProgressPodcastsFragment", "DownloadedPodcastsFragment"),
            (0..1).map { i -> main.opened { it.row(i).findViewById(R.id.base_tab_popular_show_all_btn) } } + (2..4).map { i -> main.opened { it.row(i) } })
    }

    @Test
    fun theTopPodcastsListShowsTheServersTopAndAPickOpensThePodcast() {
        val (main, list) = podcastsTab()
        list.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()

        val podcasts = main.shownList<PodcastsNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals(listOf("Tech Talk", "Code Hour"),
            (0 until podcasts.adapter!!.itemCount).map { podcasts.row(it).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString() })
        // Row 1 is the second listed podcast, Code Hour, and the details screen must receive its
        // id as the argument.
        podcasts.row(1).performClick()
        waitFor { main.screen() is PodcastDetailsFragment }
        assertEquals(2003L, main.screen()!!.requireArguments().getLong("podcast_details_id_bundle_key"))
    }

    @Test
    fun theBurstsListShowsTheProvidersPlaylists() {
        val (main, list) = podcastsTab()
        list.row(1).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()

        val bursts = main.shownList<TopNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals(6, bursts.adapter!!.itemCount) // each section's title, then its playlists: "For You" first, then the server's two
        // Position 1, because position 0 holds the first section's title.
        assertEquals("For You", bursts.row(1).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString())
        // "For You" opens the burst keywords (code 30) while the provider is up
        bursts.row(1).performClick()
        waitFor { main.screen() is melrevik.BurstKeywordFragment }
        // The exact class is compared, so a subclass of the keyword screen would fail here.
        assertEquals(melrevik.BurstKeywordFragment::class.java, main.screen()!!.javaClass)
    }
}
