package app.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.SearchNavigationAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.coroutines.UserSelectedEntityManager
import app.viewmodels.LibraryViewModel
import com.garlano.itunerpro.R
import kotlinx.android.synthetic.main.fragment_search_results_list.*

abstract class SearchResultsFragmentBase : BaseDialogFragment() {

    // Must be assigned before onActivityCreated reads it, or lateinit throws.
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSearchViewModel: LibraryViewModel
    lateinit var mListAdapter: SearchNavigationAdapter
    lateinit var mFavoriteListener: UserSelectedEntityManager.Listener
    lateinit var mSelectionListener: PlayerCallback

    // Open so subclasses can extend it; the list and spinner are hidden and only the empty text
    // shows.
    open fun showEmptyState() {
        recycler_view_search_results.visibility = View.INVISIBLE
        search_progress_bar.visibility = View.INVISIBLE
        search_results_empty_tv.visibility = View.VISIBLE
    }

    fun showResults() {
        recycler_view_search_results.visibility = View.VISIBLE
        search_progress_bar.visibility = View.INVISIBLE
        search_results_empty_tv.visibility = View.INVISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSearchViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            LibraryViewModel::class.java)
    }

    // Final so every subclass gets the same check: unless the host implements both callbacks,
    // attach fails with an exception and the listeners stay unset.
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context as? PlayerCallback == null) throw Exception(
            context.toString() + " must implement NavigationItemSelectionInterface")
        mSelectionListener = context as PlayerCallback
        if (context as? UserSelectedEntityManager.Listener == null) throw Exception(
            context.toString() + " must implement FavoriteSelectionListenerInterface")
        mFavoriteListener = context as UserSelectedEntityManager.Listener
    }

    // Final so all result screens share this one layout, whose views the show methods reference.
    final override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search_results_list, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs both listeners from onAttach, which runs before onViewCreated in the fragment
        // lifecycle.
        mListAdapter = SearchNavigationAdapter(
            mFavoriteListener,
            mSelectionListener,
            "SEARCH"
        )

        val layoutManager = LinearLayoutManager(context)
        recycler_view_search_results.layoutManager = layoutManager
        recycler_view_search_results.adapter = mListAdapter
    }
}
