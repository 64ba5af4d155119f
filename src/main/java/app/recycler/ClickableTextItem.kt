package app.recycler

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.SongsFragment
import app.callbacks.ReorderCallback
import app.listeners.ClickRouter
import viewholders.TitleOnlyStationsHolder

class ClickableTextItem(val text: String, val listener: SongsFragment.SongsFragmentListener, val variant: Int) :
	ReorderCallback {
		
	override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
	
	}
		
	override fun itemCount() = 2
	
	/**
	 * Text and click binding happen here, not in onBindItem. Variant 0 routes with code 3, every
	 * other variant with 4; other holder types are untouched.
	 */
	override fun onStartDrag(holder: RecyclerView.ViewHolder) {
		when(variant){
			0 -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener(ClickRouter(this, 3))
				}
			}
			else -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener(ClickRouter(this, 4))
				}
			}
		}
	}
}
