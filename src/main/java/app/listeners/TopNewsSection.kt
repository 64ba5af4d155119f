package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.rows.BaseRowItem
import app.rows.RowImageLoader
import viewholders.MiniPlayerController

/**
 * Row of view type 1. Binding only acts on a MiniPlayerController holder and ignores any other.
 */
class TopNewsSection(listener: PlayerCallback, loader: RowImageLoader) : BaseRowItem("Top News Feed", listener, loader) {

    var header: MiniPlayerController ? = null
    override fun getViewType(): Int {
        return 1
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is MiniPlayerController){
            val b = viewHolder
            // header keeps the holder from the most recent bind.
            this.header = b

            b.titleView.text = this.title
            b.recyclerView.setHasFixedSize(true)
            b.recyclerView.isHorizontalScrollBarEnabled = false
            b.recyclerView.adapter = adapter
            // The more button goes through ClickRouter type 0 to loader.onMoreRequested.
            b.moreButton.setOnClickListener(ClickRouter(this, 0))
            this.recyclerView = b.recyclerView
            progressBar = b.progressBar
            // Once bound, the progress bar is hidden and the list shown.
            if (progressBar != null)
                progressBar!!.visibility = View.GONE
            if (recyclerView != null) {
                recyclerView!!.visibility = View.VISIBLE
            }

        }
    }
}
