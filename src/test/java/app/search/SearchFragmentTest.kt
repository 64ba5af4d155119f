/*
 * Drives the search tab end to end on the stub server, which is started once for the class. The
 * main screen is started, the search tab opened, a query typed and submitted, and the results
 * fragment's pager waited on. Each of the three result pages is read from the child fragments of
 * mFragmentSearchResults once its list has rows. The podcast row is then clicked, and the details
 * screen is checked for that podcast's id.
 */
package app.search

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The search screen (main screen code 11) from the bottom navigation: typed text is sent to the search server and its stations, podcasts and songs are listed. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun searchingListsTheMatchingStationsPodcastsAndSongs() {
        val main = startMain()
        main.openTab(R.id.navigation_search)
        // openTab only changes the selected navigation item and the fragment swap is posted, so
        // the screen is polled until it is a SearchFragment before the cast.
        waitFor { main.screen() is SearchFragment }
        val fragment = main.screen() as SearchFragment

        // The query is set straight on the text field and the search button is clicked; no
        // keyboard action is involved.
        fragment.requireView().findViewById<EditText>(R.id.et_search_text_view_search_fragment).setText("ti")
        fragment.requireView().findViewById<android.view.View>(R.id.ib_search_image_button_search_fragment).performClick()
        // the pager makes its pages once the results screen shows; the middle one has both others made
        waitFor { fragment.mFragmentSearchResults.view?.findViewById<ViewPager>(R.id.rv_search_results_podcasts_view_pager)?.adapter != null }
        fragment.mFragmentSearchResults.requireView().findViewById<ViewPager>(R.id.rv_search_results_podcasts_view_pager).currentItem = 1

        // The answer comes from the server on other threads.
        fun titles(page: Class<out SearchResultsFragmentBase>): List<String>? {
            // Returns null, read as "not ready yet", when the page fragment is absent, has no view
            // or no list, or its list is still empty; singleOrNull also gives null if two
            // fragments of the class were present.
            val list = fragment.mFragmentSearchResults.childFragmentManager.fragments.singleOrNull { page.isInstance(it) }
                ?.view?.findViewById<RecyclerView>(R.id.recycler_view_search_results) ?: return null
            if ((list.adapter?.itemCount ?: 0) == 0) return null
            // Measuring and laying out at 480x800 makes the RecyclerView bind holders for its
            // rows; without it findViewHolderForAdapterPosition returns null and the !! below
            // throws.
            list.measure(0, 0); list.layout(0, 0, 480, 800)
            return (0 until list.adapter!!.itemCount).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString() }
        }
        val pages = listOf(StationSearchResultsFragment::class.java, PodcastSearchResultsFragment::class.java, SongsResultsFragment::class.java)
        // Polls until every page has at least one row, since each page fills on its own.
        waitFor { pages.all { titles(it) != null } }
        // Exactly one title per page in the order stations, podcasts, songs; for example, the
        // podcasts page must read ["Old Times"].
        assertEquals(listOf(listOf("Porto Noticias"), listOf("Old Times"), listOf("Summer Lights")), pages.map { titles(it) })

        // the podcast found opens its page (code 12)
        fragment.mFragmentSearchResults.childFragmentManager.fragments.filterIsInstance<PodcastSearchResultsFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view_search_results).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { main.screen() is app.podcasts.home.PodcastDetailsFragment }
        // The details screen must receive the clicked podcast's id, 2002, as a Long argument.
        assertEquals(2002L, main.screen()!!.requireArguments().getLong("podcast_details_id_bundle_key"))
    }
}
