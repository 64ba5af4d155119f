package app.alarm.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MixedListAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.rows.RowImageLoader
import com.garlano.itunerpro.R
import navigation.NavigationHelper

/**
 * A main-screen tab (stations, songs, a country's stations): one vertical list of rows
 * (fragment_base_tab) that the subclass fills through [listAdapter]. Picks in the rows' tiles go to
 * the host activity as [navigationListener]; a row's "more" button ([moreButtonListener]) opens the
 * whole list behind it in the main container.
 */
abstract class BaseTabFragment : BaseDialogFragment(), RowImageLoader {

    val listAdapter = MixedListAdapter()
    lateinit var navigationListener: PlayerCallback
    val moreButtonListener: RowImageLoader get() = this

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigationListener = context as? PlayerCallback
                ?: throw Exception("$context must implement PlayerCallback")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_base_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_list_fragment_base_tab).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
    }

    /** Drops the views a subclass keeps of the destroyed view. */
    open fun clearViews() {}

    // the country's most popular stations (the station list's origin 4)
    override fun onRowClicked(rowId: Long) {
        NavigationHelper.openFragment(requireActivity(), R.id.main_container_frame, 6, true, true, Bundle().apply {
            putInt("filter_selected_origin_key", 4)
            putLong("filter_selected_id_key", rowId)
        })
    }

    // the songs most played last week (the song charts' origin 4)
    override fun onHorizontalRowClicked() {
        NavigationHelper.openFragment(requireActivity(), R.id.main_container_frame, 10, true, true, Bundle().apply {
            putInt("filter_selected_origin_key", 4)
        })
    }
}
