/*
 * Defines a row of view type 1, titled "Top News Feed", that binds into a MiniPlayerController
 * holder. Binding keeps the holder and fills in the title. It attaches the row's adapter to the
 * holder's fixed-size horizontal list, without a scrollbar, and registers the list, progress bar
 * and extra view in the BaseRow fields. Finally it hides the progress bar and shows the list.
 */
package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.rows.BaseRow
import app.rows.RowImageLoader
import viewholders.MiniPlayerController

class TopNewsSection(listener: PlayerCallback, loader: RowImageLoader) : BaseRow("Top News Feed", listener, loader) {

    var header: MiniPlayerController ? = null
    override fun getViewType(): Int {
        return 1
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // Any other holder type is ignored, leaving header and the BaseRow view fields unchanged.
        if (viewHolder is MiniPlayerController){
            this.header = viewHolder

            viewHolder.titleView.text = this.title
            viewHolder.recyclerView.setHasFixedSize(true)
            viewHolder.recyclerView.isHorizontalScrollBarEnabled = false
            viewHolder.recyclerView.adapter = adapter
            // The more button asks the host for the list of all playlists.
            viewHolder.moreButton.setOnClickListener { playerEngine?.onNewRadiosSelected() }
            this.resultsView = viewHolder.recyclerView
            progressView = viewHolder.progressBar
            emptyTextView = viewHolder.extraView
            if (progressView != null)
                progressView!!.visibility = View.GONE
            if (resultsView != null) {
                resultsView!!.visibility = View.VISIBLE
            }

        }
    }
}
