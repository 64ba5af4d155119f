package app.search

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.alarm2.ScreenObserver
import app.auth.SearchFocusListener
import app.base.BaseDialogFragment
import app.listeners.ClickDispatcher
import app.listeners.ClickRouter
import app.viewmodels.LibraryViewModel
import app.viewmodels.SearchCoroutine
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.android.synthetic.main.fragment_search_results_list.*

class SearchFragment : BaseDialogFragment() {

    // Must be assigned before onActivityCreated reads it, or lateinit throws.
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSearchViewModel: LibraryViewModel

    lateinit var mFragmentSearchHome: Fragment
    lateinit var mFragmentSearchResults: Fragment
    lateinit var mBottomFragments: List<Fragment>
    // Starts at 0, the home entry of mBottomFragments.
    var currentIndex = 0

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSearchViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            LibraryViewModel::class.java)
        mSearchViewModel.loadingState.e(this, ScreenObserver(this, 26))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment returned for this tag is reused; only when none comes back is a new one
        // created.
        val homeTemp = childFragmentManager.I("MY_TUNER_SEARCH_HOME_FRAGMENT")
        mFragmentSearchHome = if (homeTemp != null) {
            homeTemp
        } else {
            SearchHomeFragment()
        }
        val resultsTemp = childFragmentManager.I("MY_TUNER_SEARCH_RESULTS_FRAGMENT")
        mFragmentSearchResults = if (resultsTemp != null) {
            resultsTemp
        } else {
            SearchResultsFragment()
        }

        // Runs only on a fresh start; after a restore the child manager already holds the tagged
        // fragments.
        if (savedInstanceState == null) {
            var transaction = androidx.fragment.app.a_2(childFragmentManager)
            transaction.f(R.id.search_container_frame_layout,
                mFragmentSearchResults,
                "MY_TUNER_SEARCH_RESULTS_FRAGMENT",
                1)
            transaction.d()

            // Same container and the same tags the lookups above use, so a restore finds these
            // again.
            transaction = androidx.fragment.app.a_2(childFragmentManager)
            transaction.f(R.id.search_container_frame_layout,
                mFragmentSearchHome,
                "MY_TUNER_SEARCH_HOME_FRAGMENT",
                1)
            transaction.q(mFragmentSearchResults)
            transaction.d()
        }

        // Index 0 is home and 1 is results; currentIndex and performSearch rely on this order.
        mBottomFragments = listOf(mFragmentSearchHome, mFragmentSearchResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        et_search_text_view_search_fragment.setOnFocusChangeListener(
            SearchFocusListener(this, 1))

        et_search_text_view_search_fragment.setOnEditorActionListener(
            SearchEditorActionListener(this))

        et_search_text_view_search_fragment.setOnKeyListener(
            SearchKeyListener(this))

        ib_search_image_button_search_fragment.setOnClickListener(
            ClickRouter(this, 20))

        ib_remove_search_image_button_search_fragment.setOnClickListener(
            ClickDispatcher(this, 22))
    }

    // Blank or whitespace-only text does nothing: no view change, no search, no DID_SEARCH call.
    fun performSearch(text: String) {
        if (!text.isBlank()) {
            ib_remove_search_image_button_search_fragment.visibility = View.VISIBLE
            // These views come from the results list layout, so the lookups are null-checked.
            recycler_view_search_results?.visibility = View.INVISIBLE
            search_progress_bar?.visibility = View.VISIBLE
            // Moves currentIndex to 1, the results entry, before the search coroutine starts.
            currentIndex = showFragmentAt(currentIndex, 1)
            // Run the search in a coroutine
            j6.a_2.I(ie.e_2.d(e8.k_2.b()), null, SearchCoroutine(
                mSearchViewModel,
                text,
                null), 3)

            android.support.v4.media.b_2.h(MyTunerApp.u, "DID_SEARCH", null)
        }
    }

    // Returns nextIndex when both indices are in range, else the old index with no transaction;
    // e.g. (0, 1) gives 1, (0, 5) gives 0.
    fun showFragmentAt(index: Int, nextIndex: Int): Int {
        if (index < mBottomFragments.size && nextIndex < mBottomFragments.size) {
            val oldFragment = mBottomFragments[index]
            val newFragment = mBottomFragments[nextIndex]
            val transaction = androidx.fragment.app.a_2(childFragmentManager)
            transaction.q(oldFragment).i(newFragment).d()
            return nextIndex
        }
        return index
    }

    // Does nothing when there is no activity or the service is not an InputMethodManager.
    fun hideKeyboard(windowToken: IBinder?) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            windowToken, 0)
    }
}
