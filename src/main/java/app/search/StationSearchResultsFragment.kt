package app.search

import android.os.Bundle
import android.view.View
import app.alarm2.ScreenObserver
import app.listeners.ActionClickListener
import app.listeners.ClickRouter
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.android.synthetic.main.fragment_search_results_list.*

class StationSearchResultsFragment: SearchResultsFragmentBase() {

    companion object {
        @JvmStatic
        fun handleResults(fragment: StationSearchResultsFragment, stations: List<APIResponse.APIRadio>) {
            fragment.mListAdapter.setItems(stations)

            if (stations.isEmpty()) {
                fragment.showEmptyState()
                fragment.search_results_empty_tv.text =
                    fragment.resources.getString(R.string.TRANS_SEARCH_NO_RESULTS)
                fragment.search_results_suggest_station_btn.visibility = View.VISIBLE
                fragment.search_results_add_station_btn.visibility = View.VISIBLE
            } else {
                fragment.showResults()
                fragment.search_results_add_station_btn.visibility = View.GONE
                fragment.search_results_suggest_station_btn.visibility = View.GONE
            }
        }
    }

    // Super must run first; it creates mSearchViewModel.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSearchViewModel.radios.run {
            e(this@StationSearchResultsFragment, StationResultsObserver(this@StationSearchResultsFragment, 1))
        }
        mSearchViewModel.loadingState.e(this, ScreenObserver(this, 27))
    }

    // Super first: it builds mListAdapter, which handleResults fills.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search_results_add_station_btn.setOnClickListener(
            ActionClickListener(this, 21))

        search_results_suggest_station_btn.setOnClickListener(
            ClickRouter(this, 21))
    }
}
