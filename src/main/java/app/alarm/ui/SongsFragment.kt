/*
 * Shows the top songs tab: a horizontal row of popular songs followed by four menu rows that are
 * given the host's SongsFragmentListener. onViewCreated builds the rows. onActivityCreated then
 * gets the view model, observes its songs and requests them once, and it creates a receiver that
 * requests them again on each "country-changed" broadcast. The receiver is registered in onStart
 * and unregistered in onStop, so it reacts only while the fragment is started.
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
import app.callbacks.ReorderCallback
import app.coroutines.AppBroadcaster
import app.onboarding.items.EventItemBinder
import app.recycler.ClickableTextItem
import app.recycler.HorizontalListItem
import app.viewmodels.SongsViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import javax.inject.Inject


class SongsFragment : BaseTabFragment() {

    companion object {
        const val INITIAL_ROW = 0
    }

    lateinit var mPopularRowRender: HorizontalListItem
    lateinit var mSongsViewModel: SongsViewModel
    private var selectionListener: SongsFragmentListener? = null
    private lateinit var mCountryChangedBroadcastReceiver : BroadcastReceiver
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var viewModelFactory : ViewModelProvider.Factory

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSongsViewModel = ViewModelProvider(this.viewModelStore, viewModelFactory).get(
            SongsViewModel::class.java
        )
        // mPopularRowRender is set in onViewCreated, which runs before onActivityCreated, so it is
        // ready when the observer first fires.
        mSongsViewModel.songs.observe(viewLifecycleOwner, Observer { list ->
            val rowRender = mPopularRowRender
            // A non-empty list replaces the row's items and shows them. An empty list hides the
            // results and shows the no-music text instead, and the spinners are hidden in both
            // cases.
            if (list.isNotEmpty()) {
                rowRender.adapter.replaceItems(list)
                rowRender.resultsView?.visibility = View.VISIBLE
                rowRender.emptyTextView?.visibility = View.INVISIBLE
            } else {
                rowRender.resultsView?.visibility = View.INVISIBLE
                rowRender.emptyTextView?.text = MyTunerApp.instance.resources.getString(R.string.TRANS_NO_MUSIC_TOP_COUNTRY)
                rowRender.emptyTextView?.visibility = View.VISIBLE
            }
            rowRender.progressView?.visibility = View.INVISIBLE
            (findCachedView(R.id.base_tab_list_popular_progress_bar) as ProgressBar?)?.visibility = View.GONE
            // The first two dividers depend on whether the list is empty, while the third divider
            // and the list itself are shown either way.
            val dividers = if (list.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            findCachedView(R.id.base_tab_popular_divider_1)?.visibility = dividers
            findCachedView(R.id.base_tab_popular_divider_2)?.visibility = dividers
            findCachedView(R.id.base_tab_popular_divider_3)?.visibility = View.VISIBLE
            findCachedView(R.id.rv_list_fragment_base_tab)?.visibility = View.VISIBLE
        })
        mSongsViewModel.requestPopularSongs()
        mCountryChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Each broadcast asks for the popular songs again, and the observer above then
                // redraws the row.
                mSongsViewModel.requestPopularSongs()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SongsFragmentListener or attach fails with an exception;
        // onDetach clears the listener again.
        if ((context is SongsFragmentListener)) {
            selectionListener = context
        } else {
            throw Exception(context.toString() + " must implement SongsFragmentSelectionFragment")
        }
    }

    override fun onDetach() {
        super.onDetach()
        selectionListener = null
    }

    override fun onStart() {
        super.onStart()
        // This is paired with onStop, so broadcasts sent while the fragment is stopped are missed
        // and trigger no request.
        mBroadcastSenderManager.registerReceiver(mCountryChangedBroadcastReceiver, "country-changed")
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mCountryChangedBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPopularRowRender = HorizontalListItem(resources.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP), navigationListener, moreButtonListener)
        // Rows appear in the order of this list, with the popular songs row first. The two
        // ClickableTextItem rows differ only in their title and the integer passed last.
        val rendersList: List<ReorderCallback> = listOf(
            mPopularRowRender,
            ClickableTextItem(resources.getString(R.string.TRANS_MENU_ROW_TOPS_LAST_YEAR), selectionListener, 0),
            EventItemBinder(resources.getString(R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED), selectionListener),
            ClickableTextItem(resources.getString(R.string.TRANS_MENU_ROW_TOPS_NEW_SONGS), selectionListener, 1),
            app.recycler.LinkTextItem(resources.getString(R.string.TRANS_MENU_ROW_TOPS_LOCAL), selectionListener)
        )
        listAdapter.setItems(rendersList)
    }

    interface SongsFragmentListener {
        fun onLastYearSelected()
        fun onMostPlayedSelected()
        fun onNewSongsSelected()
        fun onLocalSongsSelected()
    }

    val viewCache = LinkedHashMap<Int, View>()

    // Looks up a view by id, caching the result.
    fun findCachedView(id: Int): View? {
        // On a miss the current view is searched, and a null result is not stored, so the lookup
        // is tried again later.
        return viewCache[id] ?: run {
            view?.findViewById<View?>(id)?.also {
                viewCache[id] = it
            }
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        // Emptying the cache here stops later lookups from returning views from the destroyed
        // hierarchy.
        super.onDestroyView()
        clearViews()
    }

}
