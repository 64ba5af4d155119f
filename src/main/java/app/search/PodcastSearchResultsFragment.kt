package app.search

import android.os.Bundle
import app.alarm2.LiveDataObserver
import app.profile2.ResultsObserver
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.android.synthetic.main.fragment_search_results_list.*

class PodcastSearchResultsFragment: SearchResultsFragmentBase() {

    companion object {
        @JvmStatic
        fun handleResults(fragment: PodcastSearchResultsFragment, episodes: List<APIResponse.APIPodcastEpisode>) {
            fragment.mListAdapter.setItems(episodes)

            if (episodes.isEmpty()) {
                fragment.showEmptyState()
                fragment.search_results_empty_tv.text =
                    fragment.resources.getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST)
            } else {
                fragment.showResults()
            }
        }
    }

    // Observers go here, after super, because the base onActivityCreated creates mSearchViewModel.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSearchViewModel.podcasts.run {
            e(this@PodcastSearchResultsFragment, ResultsObserver(this@PodcastSearchResultsFragment, 1))
        }
        mSearchViewModel.loadingState.e(this, LiveDataObserver(this, 28))
    }
}
