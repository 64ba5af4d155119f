package app.recycler

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.SongsFragment
import app.callbacks.ReorderCallback
import viewholders.TitleOnlyStationsHolder

class ClickableTextItem(val text: String, val listener: SongsFragment.SongsFragmentListener?, val variant: Int) :
	ReorderCallback {
		
	override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
	
	}
		
	override val itemCount = 2
	
	/**
	 * Text and click binding happen here, not in onBindItem. Variant 0 is the last year's chart, every
	 * other variant the new songs; other holder types are untouched.
	 */
	override fun onStartDrag(holder: RecyclerView.ViewHolder) {
		when(variant){
			0 -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener { listener?.onLastYearSelected() }
				}
			}
			else -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener { listener?.onNewSongsSelected() }
				}
			}
		}
	}
}
