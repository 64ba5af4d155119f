package app.search

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garlano.itunerpro.R

/**
 * Custom subclass of [SearchResultsFragmentBase]
 * Shows a list with the results of [Song] items, in other words searched songs.
 */
class SongsResultsFragment : SearchResultsFragmentBase() {

    // ================================================
    // LIFECYCLE
    // ================================================

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // We observe the results from the ViewModel. As soon as they are changed we update the list. We observe also
        // the "error" from the search view model so we can show that when needed.
        mSearchViewModel.songs.observe(this, Observer { onResultsChanged(it ?: emptyList()) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter is updated before the state switch, so it always holds the latest list, an empty
     * one included.
     */
    fun onResultsChanged(songs: List<Any?>) {
        // Once we have received results from the ViewModel we update the adapter data.
        mListAdapter.setItems(songs.filterIsInstance<com.garlano.mytunerlib.data.objects.interfaces.NavigationItem>())

        // If we got no songs, we should show the "no-results" state. Otherwise it's better to show the list view.
        if (songs.isEmpty()) {
            super.showEmptyState()
            // The shared empty view gets the music-specific message; this needs the view to exist,
            // since requireView throws otherwise.
            requireView().findViewById<TextView>(R.id.search_results_empty_tv).setText(resources.getString(R.string.TRANS_SEARCH_NO_RESULTS_MUSIC))
        } else {
            showResults()
        }
    }

    companion object {
        // region Static fields

        @JvmField
        val INITIAL_INDEX = 0

        // endregion
    }

}
