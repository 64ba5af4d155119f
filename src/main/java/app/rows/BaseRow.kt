package app.rows

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StationListAdapter
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback

/** What a titled row's "more" button asks the host for: the whole list behind the row. */
interface RowImageLoader {
    /** The most popular stations of the country (or state) [stateId]. */
    fun onMostPopularSelected(stateId: Long)
    /** The songs most played last week. */
    fun onPopularSelected()
    /** The top podcasts. */
    fun onNearbyRadiosSelected()
    /** All burst playlists. */
    fun onNewRadiosSelected()
}

/**
 * A titled horizontal row of tiles (view type 1, MixedListAdapter's fragment_base_tab_popular):
 * its tiles go to [callback] when picked, its "more" button to [playerEngine]. The views of the
 * holder it was last bound to are kept, so that results arriving later reach them.
 */
abstract class BaseRow(val title: String, callback: PlayerCallback?, val playerEngine: RowImageLoader?) : ReorderCallback {

    val adapter = StationListAdapter(callback)
    var resultsView: RecyclerView? = null
    var progressView: View? = null
    var emptyTextView: TextView? = null

    open fun getViewType(): Int = 1

    override val itemCount: Int
        get() = getViewType()

    open fun bindViewHolder(holder: RecyclerView.ViewHolder) {}

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) = bindViewHolder(viewHolder)

    override fun onBindItem(itemHolder: RecyclerView.ViewHolder, position: Int) {}
}
