/*
 * Base for the search result pages. onAttach requires the host to be both a PlayerCallback and a
 * UserSelectedEntityManager.Listener, onViewCreated builds the list adapter from those two, and
 * onActivityCreated takes the activity-wide LibraryViewModel. Since onActivityCreated follows
 * onViewCreated, subclass observers set there find mListAdapter ready. Those observers call
 * showEmptyState or showResults to pick what shows.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SearchNavigationAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.coroutines.UserSelectedEntityManager
import app.viewmodels.LibraryViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject

abstract class SearchResultsFragmentBase : BaseDialogFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSearchViewModel: LibraryViewModel
    /**
     * Built in onViewCreated; touching it earlier throws.
     */
    lateinit var mListAdapter: SearchNavigationAdapter
    lateinit var mFavoriteListener: UserSelectedEntityManager.Listener
    lateinit var mSelectionListener: PlayerCallback

    /**
     * Hides the list and spinner and shows the message view; it is open for overriding, unlike
     * showResults.
     */
    open fun showEmptyState() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_search_results).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.search_progress_bar).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.search_results_empty_tv).visibility = View.VISIBLE
    }

    fun showResults() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_search_results).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.search_progress_bar).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.search_results_empty_tv).visibility = View.INVISIBLE
    }

    /**
     * Subclasses observe after calling super here, when the view model is already set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The search screen's view model, shared through the activity.
        mSearchViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(
            LibraryViewModel::class.java)
    }

    /**
     * Final, so no page can drop these checks; a missing interface throws a plain Exception and
     * attaching fails.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context as? PlayerCallback == null) throw Exception(
            context.toString() + " must implement NavigationItemSelectionInterface")
        mSelectionListener = context as PlayerCallback
        if (context as? UserSelectedEntityManager.Listener == null) throw Exception(
            context.toString() + " must implement FavoriteSelectionListenerInterface")
        mFavoriteListener = context as UserSelectedEntityManager.Listener
    }

    /**
     * Final, so every page uses this layout, and every id a subclass looks up must be in it.
     */
    final override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search_results_list, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the two listeners captured in onAttach, which runs before this.
        mListAdapter = SearchNavigationAdapter(
            mFavoriteListener,
            mSelectionListener,
            "SEARCH"
        )

        // LinearLayoutManager lays the rows out vertically by default.
        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler_view_search_results).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.recycler_view_search_results).adapter = mListAdapter
    }
}
