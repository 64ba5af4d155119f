package app.podcast.list

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.listeners.ClickDispatcher
import viewholders.MiniPlayerController
import app.viewholders.BaseRowItem
import app.viewholders.RowImageLoader

/**
 * Section row with a title and an inner horizontal list that uses the adapter from BaseRowItem.
 */
class SectionItem(title: String?, listener: PlayerCallback?, imageLoader: RowImageLoader?) : BaseRowItem(title, listener, imageLoader) {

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
            viewHolder.showAllButton.setOnClickListener(ClickDispatcher(
                    this,
                    2
            ))
            // Keeps the bound inner list and extra view in the base-class fields for later use.
            recyclerView = viewHolder.recyclerView
            extraView = viewHolder.extraView
        }
    }
}
