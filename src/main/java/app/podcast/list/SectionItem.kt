package app.podcast.list

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import viewholders.MiniPlayerController
import app.rows.BaseRow
import app.rows.RowImageLoader

/**
 * Section row with a title and an inner horizontal list that uses the adapter from BaseRow.
 */
class SectionItem(title: String?, listener: PlayerCallback?, imageLoader: RowImageLoader?) : BaseRow(title.orEmpty(), listener, imageLoader) {

    var holder: MiniPlayerController? = null

    override val itemCount: Int
        get() = 1


    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is MiniPlayerController) {
            holder = viewHolder
            viewHolder.titleText.text = title
            // Fixed size lets the inner RecyclerView skip remeasuring when adapter contents
            // change.
            viewHolder.recyclerView.setHasFixedSize(true)
            viewHolder.recyclerView.isHorizontalScrollBarEnabled = false
            viewHolder.recyclerView.adapter = adapter
            // The more button asks the host for the whole list behind the row.
            viewHolder.showAllButton.setOnClickListener { playerEngine?.onNearbyRadiosSelected() }
            // Keeps the bound inner list and extra view in the base-class fields for later use.
            resultsView = viewHolder.recyclerView
            progressView = viewHolder.progressBar
            emptyTextView = viewHolder.extraView
        }
    }
}
