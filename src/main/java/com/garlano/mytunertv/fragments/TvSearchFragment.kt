/*
 * Provides leanback search. Typed queries are debounced by 300 ms on a Handler, then loadData
 * cancels any earlier search coroutine, clears the rows and asks the main repository for results.
 * In a successful result, the radio, podcast and music lists each become a ListRow of cards in
 * rowsAdapter, which the search UI shows as its results adapter. Pausing drops pending queries,
 * destroying cancels the running search, and a speech result is fed back in as a submitted query.
 */
package com.garlano.mytunertv.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunertv.R
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.presenters.TvCardPresenter
import com.garlano.mytunertv.utils.Conversion
import com.garlano.mytunertv.widgets.TVItemViewClickedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TvSearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    /**
     * loadData clears and fills this adapter, while getResultsAdapter and hasResults read it.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * posted searches run there.
     */
    private val searchHandler = Handler()

    /**
     * Only the latest search job is kept, so a new query can cancel the one still running.
     */
    private var loadingJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Handle click presses
        setOnItemViewClickedListener(TVItemViewClickedListener(requireActivity()))
        //Attach search result provider
        setSearchResultProvider(this)
    }

    override fun getResultsAdapter(): ObjectAdapter {
        return rowsAdapter
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting does nothing extra, because searches are driven by text changes.
        return true
    }

    private fun loadData(query: String) {

        //Cancel previous job
        loadingJob?.cancel()

        // The Main dispatcher keeps adapter changes on the UI thread. The fresh Job is not tied to
        // the fragment lifecycle, so onDestroy cancels it explicitly.
        loadingJob = CoroutineScope(Job() + Dispatchers.Main).launch {
            //Avoid duplication of search rows
            rowsAdapter.clear()
            //Search
            val mainRepository = InjectionManager.getInstance(requireActivity().application).mainRepository
            val result = mainRepository.requestSearch(query)
            // A non-Ok result leaves the rows empty.
            if (result is GenericViewResult.Ok) {
                result.value.let {
                    // A missing key yields null and adds no row, so only the categories that have
                    // items appear, in the order radio, podcast, music.
                    val radios = it["radio"]
                    processItemTypesToAdapter(radios, getString(R.string.stations), TvCollection(getString(R.string.stations), TvCollection.CREATOR.Type.RADIO))
                    val podcasts = it["podcast"]
                    processItemTypesToAdapter(podcasts, getString(R.string.top_podcasts_title), TvCollection(getString(R.string.top_podcasts_title), TvCollection.CREATOR.Type.SHOW_PODCAST))
                    val musics = it["music"]
                    processItemTypesToAdapter(musics, getString(R.string.top_musics_title), TvCollection(getString(R.string.top_musics_title), TvCollection.CREATOR.Type.MUSIC))
                }
            }
        }
    }

    override fun onQueryTextChange(newQuery: String): Boolean {
        // Empty text schedules nothing and keeps the current rows, and any search already queued
        // still runs.
        if (newQuery.isNotEmpty()) {
            // Dropping pending callbacks is the debounce: typing "abc" with gaps under 300 ms runs
            // only the search for "abc".
            searchHandler.removeCallbacksAndMessages(null)
            searchHandler.postDelayed({
                // Perform the query here. This runs on the main thread.
                loadData(newQuery)
            }, SEARCH_DELAY_MS)
        }
        return true
    }

    fun hasResults(): Boolean {
        return rowsAdapter.size() > 0
    }

    fun focusOnSearch() {
        view?.findViewById<View>(R.id.lb_search_bar)?.requestFocus()
    }

    override fun onPause() {
        // Pending debounced searches are removed so none fire while the fragment is paused.
        searchHandler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onDestroy() {
        loadingJob?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful speech result is put into the search box and submitted.
        if (REQUEST_SPEECH == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                setSearchQuery(data, true)
            }
        }
    }

    private fun processItemTypesToAdapter(items: List<NavigationItem>?,
                                          headerTitle: String,
                                          collection: TvCollection) {
        val cardPresenter = TvCardPresenter()
        val listRowAdapter = ArrayObjectAdapter(cardPresenter)
        // A null or empty list adds no row, so no header appears without cards.
        items?.let {
            if (it.isNotEmpty()) {
                val header = HeaderItem(headerTitle)
                it.forEach { item ->
                    item?.let {
                        listRowAdapter.add(Conversion.toTvPresenterDataType(context, item, collection))
                    }
                }
                rowsAdapter.add(ListRow(header, listRowAdapter))
            }
        }
    }

    companion object {

        private val TAG: String = TvSearchFragment::class.java.simpleName

        /**
         * Request code that onActivityResult matches to recognise speech results.
         */
        private const val REQUEST_SPEECH = 16

        /**
         * Debounce delay between the last keystroke and the search.
         */
        private const val SEARCH_DELAY_MS = 300L
    }
}
