/*
 * Shows a country's station rows: popular stations, genre, city and, only for countries that use
 * states, a state row. onViewCreated reads the country id from the arguments and builds the row
 * renderers. onActivityCreated, which runs after it, gets the view model, observes its two
 * LiveData values and starts two IO coroutines with the view model and the id. Views are looked up
 * through a cache that is emptied when the view is destroyed.
 */
package app.alarm.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.podcast.list.ListItem
import app.ui.adapter.RadioResultsItem
import app.ui.adapter.SearchHeaderItem
import app.viewmodels.CountryStationsViewModel
import app.viewmodels.CountryUsesStatesCoroutine
import app.viewmodels.PopularStationsCoroutine
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountryStationsFragment : BaseTabFragment() {

    companion object {
        const val INITIAL_ROW = 0
    }

    lateinit var mCountryStationsViewModel: CountryStationsViewModel
    @Inject lateinit var viewModelFactory : ViewModelProvider.Factory
    private lateinit var stateRowRender: SearchHeaderItem
    private lateinit var mPopularRowRender: RadioResultsItem
    private var selectionListener: StationsFragment.StationsSelectionListener? = null
    /**
     * -1 is kept when there is no EXTRA_SELECTED_COUNTRY argument. onViewCreated sets the id
     * before onActivityCreated passes it to the coroutines.
     */
    private var selectedCountryId: Long = -1
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mCountryStationsViewModel = ViewModelProvider(this.viewModelStore, viewModelFactory).get(
            CountryStationsViewModel::class.java
        )
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added with the next view.
        // Whether the country uses states: true adds the state row once, false removes it.
        mCountryStationsViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                // The contains check stops the state row from being added twice when LiveData
                // redelivers its value to a new view.
                if (!listAdapter.items.contains(stateRowRender)) listAdapter.addItem(stateRowRender, null)
            } else if (listAdapter.items.remove(stateRowRender)) {
                listAdapter.notifyDataSetChanged()
            }
        })
        // The country's popular stations fill the first row; the spinner goes and the list shows.
        mCountryStationsViewModel.radios.observe(viewLifecycleOwner, Observer {
            mPopularRowRender.setResults(it)
            (findCachedView(R.id.base_tab_list_popular_progress_bar) as ProgressBar?)?.visibility = View.GONE
            (findCachedView(R.id.rv_list_fragment_base_tab) as RecyclerView).visibility = View.VISIBLE
        })
        mCountryStationsViewModel.run {
            // Both lookups run at the same time on the IO dispatcher, with no order between them;
            // this@run is the view model.
            CoroutineScope(Dispatchers.IO).launch { CountryUsesStatesCoroutine(this@run, selectedCountryId).run() }
            CoroutineScope(Dispatchers.IO).launch { PopularStationsCoroutine(this@run, selectedCountryId).run() }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement StationsSelectionListener, and any other context makes attach
        // fail with an exception.
        if ((context is StationsFragment.StationsSelectionListener)) {
            selectionListener = context
        } else {
            throw Exception(context.toString() + " must implement StationsFragmentSelectionInterface")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            selectedCountryId = it.getLong("EXTRA_SELECTED_COUNTRY", -1)
        }
        mPopularRowRender = RadioResultsItem(
                resources.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP),
                navigationListener,
                moreButtonListener,
                selectedCountryId
        )
        // The state row is built here but left out of rendersList; the loading observer adds it
        // later.
        stateRowRender = SearchHeaderItem(
                resources.getString(R.string.TRANS_MENU_ROW_STATIONS_STATE),
                selectionListener,
                selectedCountryId,
            1)

        val rendersList = listOf(
            mPopularRowRender,
                SearchHeaderItem(resources.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE), selectionListener, selectedCountryId, 0),
                ListItem(resources.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY), selectionListener, selectedCountryId)
        ).toList()
        listAdapter.setItems(rendersList)
    }

    val viewCache = LinkedHashMap<Int, View>()

    // Looks up a view by id, caching the result.
    fun findCachedView(id: Int): View? {
        // On a miss the current view is searched, and a null result is not stored, so a lookup
        // made before the view exists is tried again next time.
        return viewCache[id] ?: run {
            view?.findViewById<View?>(id)?.also {
                viewCache[id] = it
            }
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Emptying the cache here stops later lookups from returning views from the destroyed
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
