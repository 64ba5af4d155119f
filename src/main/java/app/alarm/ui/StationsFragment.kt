/*
 * Builds the stations tab: a fixed list of browse rows plus a popular-stations row filled from a
 * view model, and a state row that is shown only while the view model says the country uses
 * states. The host activity must implement the selection interface, and every row is given it as
 * its listener. onViewCreated creates the row objects, and onActivityCreated later wires the
 * observers that use them, so this order of lifecycle calls is required. A receiver created in
 * onActivityCreated is registered in onStart and unregistered in onStop. It reloads both data sets
 * when the country changes or a database update finishes. onResume hides the list, and the radios
 * observer shows it again.
 */
package app.alarm.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.AppBroadcaster
import app.onboarding.items.EventItemBinder
import app.onboarding.items.ProgramItemBinder
import app.podcast.list.ListItem
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.recycler.LinkTextItem
import app.ui.adapter.RadioResultsItem
import app.ui.adapter.SearchHeaderItem
import app.viewmodels.StationsFragmentViewModel
import com.garlano.itunerpro.R
import java.util.Arrays
import javax.inject.Inject

class StationsFragment : BaseTabFragment() {

    /**
     * The host activity must implement these callbacks, and onAttach throws if it doesn't.
     */
    interface StationsSelectionListener {
        fun onCitySelected(id: Long?)
        fun onNearMeSelected()
        fun onStateSelected(id: Long?)
        fun onRegionSelected(id: Long?)
        fun onGenreSelected(id: Long?)
        fun onBestOfSelected()
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var mBroadcastSenderManager: AppBroadcaster

    /**
     * This is set in onAttach and cleared in onDetach. Rows built in onViewCreated keep whatever
     * value it held at that moment.
     */
    private var selectionListener: StationsSelectionListener? = null


    private lateinit var mStationsViewModel: StationsFragmentViewModel


    private lateinit var mCountryChangeBroadcastReceiver: BroadcastReceiver


    /**
     * These are assigned in onViewCreated and read by the observers that onActivityCreated adds,
     * so they must already exist when those observers first fire.
     */
    private lateinit var mPopularRowRender: RadioResultsItem
    private lateinit var stateRow : SearchHeaderItem

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment's own store, not the activity's, so other
        // fragments don't share it.
        mStationsViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(StationsFragmentViewModel::class.java)
        // With the six rows from onViewCreated, itemCount - 1 is 5, so the state row lands at
        // index 5, just before the best-of row. The contains check keeps repeated true values from
        // adding it again.
        mStationsViewModel.usesStates.observe(viewLifecycleOwner, Observer {
            if(it){
                // The row is inserted before the current last item, once.
                if (!listAdapter.items.contains(stateRow)) listAdapter.addItem(stateRow, listAdapter.itemCount - 1)
            }else{
                // remove returns true only if the row was present, so the adapter is refreshed
                // only when a row actually left the list.
                if (listAdapter.items.remove(stateRow)) listAdapter.notifyDataSetChanged()
            }
        })
        // Each emission fills the popular row, hides its spinner and makes visible the list that
        // onResume hid. view? skips the view updates if no view exists.
        mStationsViewModel.radios.observe(viewLifecycleOwner, Observer {
            mPopularRowRender.setResults(it)
            view?.findViewById<ProgressBar>(R.id.base_tab_list_popular_progress_bar)?.visibility = View.GONE
            // On an empty list the first two dividers become INVISIBLE, which hides them but keeps
            // their layout space. The third divider is made VISIBLE in either case.
            val dividers = if (it.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            view?.findViewById<View>(R.id.base_tab_popular_divider_1)?.visibility = dividers
            view?.findViewById<View>(R.id.base_tab_popular_divider_2)?.visibility = dividers
            view?.findViewById<View>(R.id.base_tab_popular_divider_3)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.rv_list_fragment_base_tab)?.visibility = View.VISIBLE
        })

        // These are the first loads. The broadcast receiver repeats both of them later.
        mStationsViewModel.loadCountryUsesStates()
        mStationsViewModel.requestPopularRadios()

        mCountryChangeBroadcastReceiver = object : BroadcastReceiver() {
            // The intent's action is not checked, so both registered actions trigger the same full
            // reload.
            override fun onReceive(p0: Context?, p1: Intent?) {
                mStationsViewModel.requestPopularRadios()
                mStationsViewModel.loadCountryUsesStates()
            }
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StationsSelectionListener) {
            selectionListener = context
        } else {
            throw Exception("$context must implement StationsFragmentSelectionInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        selectionListener = null
    }

    override fun onResume() {
        super.onResume()
        // The list stays hidden until the next radios emission makes it visible again.
        requireView().findViewById<RecyclerView>(R.id.rv_list_fragment_base_tab).visibility = View.INVISIBLE
        mStationsViewModel.requestPopularRadios()
    }

    override fun onStart() {
        super.onStart()
        // The receiver listens for both actions, and only between onStart and onStop.
        mBroadcastSenderManager.registerReceivers(mCountryChangeBroadcastReceiver,
                "country-changed",
                "db-update-finished"
        )
    }
    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mCountryChangeBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The country id is read once, when the view is created.
        mPopularRowRender = RadioResultsItem(resources.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP),
        navigationListener, moreButtonListener, preferencesHelper.getCurrentCountryId()
        )
        // This row is built here but not added to the list. Only the usesStates observer inserts
        // it.
        stateRow = SearchHeaderItem(resources.getString(R.string.TRANS_MENU_ROW_STATIONS_STATE), selectionListener, null, 1)

        listAdapter.setItems(Arrays.asList(
                mPopularRowRender,
                SearchHeaderItem(resources.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE), selectionListener, null, 0),
                ListItem(resources.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY), selectionListener, null),
                LinkTextItem(
                        resources.getString(R.string.TRANS_MENU_ROW_STATIONS_REGION),
                        selectionListener
                ),
                ProgramItemBinder(
                        resources.getString(R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME),
                        selectionListener
                ),
                EventItemBinder(
                        resources.getString(R.string.TRANS_MENU_ROW_STATIONS_BEST_OF),
                        selectionListener
                )
        ))
    }

    /**
     * This only calls super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val DEFAULT_VALUE = 0
    }
}
