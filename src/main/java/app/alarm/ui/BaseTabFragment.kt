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

/**
 * A main-screen tab (stations, songs, a country's stations): one vertical list of rows
 * (fragment_base_tab) that the subclass fills through [listAdapter]. Picks in the rows' tiles go to
 * the host activity as [navigationListener], a row's "more" button to it as [moreButtonListener].
 */
abstract class BaseTabFragment : BaseDialogFragment() {

    val listAdapter = MixedListAdapter()
    lateinit var navigationListener: PlayerCallback
    lateinit var moreButtonListener: RowImageLoader

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigationListener = context as? PlayerCallback
                ?: throw Exception("$context must implement PlayerCallback")
        moreButtonListener = context as? RowImageLoader
                ?: throw Exception("$context must implement RowImageLoader")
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
}
