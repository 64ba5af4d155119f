/*
 * Builds a three-tab search results screen: the layout is inflated in onCreateView, and
 * onViewCreated then fills its ViewPager with child fragments for stations, podcasts and songs.
 * Each child is looked up by tag in the child fragment manager before a new one is made, so
 * instances that survive a view re-creation are reused rather than duplicated. The TabLayout is
 * bound to the pager last, after the adapter is set, so it can take its tab titles from that
 * adapter.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.ui.pager.FragmentTabPagerAdapter
import com.garlano.itunerpro.R
import com.google.android.material.tabs.TabLayout
import app.base.BaseDialogFragment

/**
 * Result fragment for the searched terms.
 */
class SearchResultsFragment : BaseDialogFragment() {

    // ================================================
    // LIFECYCLE
    // ================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get or create the Podcasts fragment
        val podcastsSearchFragment = childFragmentManager
                .findFragmentByTag("MY_TUNER_SEARCH_PODCASTS_RESULTS")
                ?: PodcastSearchResultsFragment()

        // Get or create the Radios fragment
        val radiosSearchFragment = childFragmentManager
                .findFragmentByTag("MY_TUNER_SEARCH_RADIOS_RESULTS")
                ?: StationSearchResultsFragment()

        val songsResultsFragment = childFragmentManager
                .findFragmentByTag("MY_TUNER_SEARCH_SONGS_RESULT_FRAGMENT")
                ?: SongsResultsFragment()

        // Set the pager with an adapter that adds a top tab with the three sections
        requireView().findViewById<ViewPager>(R.id.rv_search_results_podcasts_view_pager).adapter = with(FragmentTabPagerAdapter(childFragmentManager)) {
            // Tabs appear in the order they are added: stations first, podcasts second and music
            // third.
            addTab(radiosSearchFragment, getString(R.string.TRANS_DRAWER_ROW_STATIONS))
            addTab(podcastsSearchFragment, getString(R.string.TRANS_DRAWER_ROW_PODCASTS))
            addTab(songsResultsFragment, resources.getString(R.string.TRANS_DRAWER_ROW_MUSIC))
            // The with block returns the adapter itself, which is what gets assigned to the pager.
            this
        }

        // The pager is looked up again by id here and is the same view that received the adapter
        // above.
        requireView().findViewById<TabLayout>(R.id.tl_search_results_podcasts_tab_layout).setupWithViewPager(requireView().findViewById(R.id.rv_search_results_podcasts_view_pager))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
