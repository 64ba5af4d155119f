package app.recycler

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.rows.BaseRow
import app.rows.RowImageLoader
import viewholders.MiniPlayerController

/**
 *
 * View Type 1
 *
 */

class HorizontalListItem (title: String, callback: PlayerCallback, imageLoader: RowImageLoader) :
	BaseRow(title,callback,imageLoader){
		
	override fun getViewType(): Int {
		return 1
	}
	
	/**
	 * Holders other than MiniPlayerController are ignored. The row keeps the last bound holder's views, so
	 * later updates reach whichever holder bound it most recently.
	 */
	override fun bindViewHolder(holder: RecyclerView.ViewHolder){
		if (holder is MiniPlayerController) {

			holder.titleText.text = title
			holder.recyclerView.apply {
				setHasFixedSize(true)
				isHorizontalScrollBarEnabled = false
				adapter = this@HorizontalListItem.adapter
			}

			holder.moreButton.setOnClickListener { playerEngine?.onPopularSelected() }

			resultsView = holder.recyclerView
			progressView = holder.progressBar
			emptyTextView = holder.extraView
		}
	}
		
		
}
