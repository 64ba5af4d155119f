/*
 * Shows podcast results from the shared search view model. Each new podcast list fills the adapter
 * and picks between the list and a podcast-specific empty message, while the loading flag shows or
 * hides the spinner.
 */
package app.search

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

class PodcastSearchResultsFragment: SearchResultsFragmentBase() {

    companion object {
        @JvmStatic
        fun handleResults(fragment: PodcastSearchResultsFragment, episodes: List<NavigationItem>) {
            // Items are set before the check, so an empty result also clears earlier rows.
            fragment.mListAdapter.setItems(episodes)

            if (episodes.isEmpty()) {
                fragment.showEmptyState()
                fragment.requireView().findViewById<TextView>(R.id.search_results_empty_tv).text =
                    fragment.resources.getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST)
            } else {
                fragment.showResults()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null entries are dropped, and a null list becomes empty and shows the empty state.
        mSearchViewModel.podcasts.run {
            observe(this@PodcastSearchResultsFragment, Observer { handleResults(this@PodcastSearchResultsFragment, it?.filterNotNull() ?: emptyList()) })
        }
        // Loading shows the search spinner, otherwise it becomes INVISIBLE; a missing view is skipped.
        mSearchViewModel.loadingState.observe(this, Observer {
            view?.findViewById<ProgressBar>(R.id.search_progress_bar)?.visibility = if (it) View.VISIBLE else View.INVISIBLE
        })
    }
}
