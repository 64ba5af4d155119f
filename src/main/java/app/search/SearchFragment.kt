/*
 * Search screen with a text field over two child pages stacked in one frame: home at index 0 and
 * results at 1. A search, started from the keyboard action, the enter key or the search button,
 * switches to results, shows the spinner and runs SearchCoroutine on the activity-wide
 * LibraryViewModel, whose loading flag then drives the list and spinner. The clear button returns
 * to home. onCreate must run before showFragmentAt, since it fills mBottomFragments.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDialogFragment
import app.viewmodels.LibraryViewModel
import app.viewmodels.SearchCoroutine
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchFragment : BaseDialogFragment() {

    /**
     * Must be injected before onActivityCreated reads it, or the lateinit access throws.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSearchViewModel: LibraryViewModel

    lateinit var mFragmentSearchHome: Fragment
    lateinit var mFragmentSearchResults: Fragment
    lateinit var mBottomFragments: List<Fragment>
    /**
     * Index in mBottomFragments of the page being shown; it starts at home.
     */
    var currentIndex = 0

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shared with the result pages through the activity, so they show what this screen searched.
        mSearchViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(
            LibraryViewModel::class.java)
        // findViewById searches the whole tree, the child pages' views included, and a view that
        // is not found is skipped.
        mSearchViewModel.loadingState.observe(this, androidx.lifecycle.Observer { loading ->
            view?.findViewById<RecyclerView>(R.id.recycler_view_search_results)?.visibility =
                if (loading) View.INVISIBLE else View.VISIBLE
            view?.findViewById<ProgressBar>(R.id.search_progress_bar)?.visibility =
                if (loading) View.VISIBLE else View.INVISIBLE
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the manager restores its children, so found ones are reused by tag
        // instead of adding duplicates.
        val homeTemp = childFragmentManager.findFragmentByTag("MY_TUNER_SEARCH_HOME_FRAGMENT")
        mFragmentSearchHome = if (homeTemp != null) {
            homeTemp
        } else {
            SearchHomeFragment()
        }
        val resultsTemp = childFragmentManager.findFragmentByTag("MY_TUNER_SEARCH_RESULTS_FRAGMENT")
        mFragmentSearchResults = if (resultsTemp != null) {
            resultsTemp
        } else {
            SearchResultsFragment()
        }

        // This runs only on first creation: results is added and then hidden, and home is added
        // last, so home shows first.
        if (savedInstanceState == null) {
            var transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.search_container_frame_layout,
                mFragmentSearchResults,
                "MY_TUNER_SEARCH_RESULTS_FRAGMENT")
            transaction.commit()

            transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.search_container_frame_layout,
                mFragmentSearchHome,
                "MY_TUNER_SEARCH_HOME_FRAGMENT")
            transaction.hide(mFragmentSearchResults)
            transaction.commit()
        }

        // The order fixes the indices: 0 is home and 1 is results.
        mBottomFragments = listOf(mFragmentSearchHome, mFragmentSearchResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchText = view.findViewById<EditText>(R.id.et_search_text_view_search_fragment)
        // The focused field leaves the centred hint for left-aligned typing.
        searchText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                searchText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                searchText.hint = null
            }
        }

        // The keyboard's search action and the enter key both search the typed text.
        searchText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the action; other actions return false and get default
                // handling.
                hideKeyboard(v.windowToken)
                performSearch(v.text.toString())
                true
            } else false
        }

        // Only ACTION_UP acts, so one press searches once rather than on both down and up.
        searchText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                hideKeyboard(v.windowToken)
                performSearch(searchText.text.toString())
                true
            } else false
        }

        view.findViewById<ImageButton>(R.id.ib_search_image_button_search_fragment).setOnClickListener {
            hideKeyboard(it.windowToken)
            performSearch(searchText.text.toString())
        }

        // Clearing empties the field, goes back to the home entry, hides the clear button and
        // centres the emptied field, whose hint is reset.
        view.findViewById<ImageButton>(R.id.ib_remove_search_image_button_search_fragment).setOnClickListener {
            hideKeyboard(it.windowToken)
            searchText.text.clear()
            currentIndex = showFragmentAt(currentIndex, 0)
            it.visibility = View.GONE
            searchText.gravity = Gravity.CENTER
            searchText.hint = resources.getString(R.string.TRANS_SEARCH_HINT)
        }
    }

    /**
     * Blank text, empty or only whitespace, does nothing. Otherwise the clear button appears, and
     * the list and spinner switch at once, before the view model reports loading.
     */
    fun performSearch(text: String) {
        if (!text.isBlank()) {
            // requireView throws if the view is gone; the next lines skip instead.
            requireView().findViewById<ImageButton>(R.id.ib_remove_search_image_button_search_fragment).visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recycler_view_search_results)?.visibility = View.INVISIBLE
            view?.findViewById<ProgressBar>(R.id.search_progress_bar)?.visibility = View.VISIBLE
            // For example, from home, showFragmentAt(0, 1) hides home, shows results and returns
            // 1.
            currentIndex = showFragmentAt(currentIndex, 1)
            // Run the search in a coroutine
            CoroutineScope(Dispatchers.Main).launch { SearchCoroutine(mSearchViewModel, text).run() }

            // launch returns at once, so the event is logged before the search finishes.
            MyTunerApp.logEvent("DID_SEARCH", null)
        }
    }

    /**
     * Hides the page at index and shows the one at nextIndex in one transaction, then returns
     * nextIndex. If either index is not below the list size, nothing changes and index is
     * returned; for example, (0, 2) gives 0.
     */
    fun showFragmentAt(index: Int, nextIndex: Int): Int {
        if (index < mBottomFragments.size && nextIndex < mBottomFragments.size) {
            val oldFragment = mBottomFragments[index]
            val newFragment = mBottomFragments[nextIndex]
            val transaction = childFragmentManager.beginTransaction()
            transaction.hide(oldFragment).show(newFragment).commit()
            return nextIndex
        }
        return index
    }

    /**
     * With no activity or no input manager, this does nothing.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            windowToken, 0)
    }
}
