package app.recycler

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.callbacks.ReorderCallback
import viewholders.TitleOnlyStationsHolder

/**
 * Variant is fixed by the public constructor used: a SongsFragmentListener gives 0, a
 * StationsSelectionListener gives 1 (the local artists' chart, or the regions list). Binding happens in onStartDrag.
 */
class LinkTextItem private constructor(
	val variant: Int,
	val text: String, val listener: Any?): ReorderCallback{

	constructor(text: String, listener: SongsFragment.SongsFragmentListener?) : this(0, text, listener)
	constructor(text: String, listener: StationsFragment.StationsSelectionListener?) : this(1, text, listener)
	
	override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
	
	}
		
	override fun onStartDrag(holder: RecyclerView.ViewHolder) {
		when(variant){
			0 -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener { (listener as SongsFragment.SongsFragmentListener?)?.onLocalSongsSelected() }
				}
			}
			else -> {
				if (holder is TitleOnlyStationsHolder) {
					holder.titleText.text = text
					holder.itemView.setOnClickListener { (listener as StationsFragment.StationsSelectionListener?)?.onRegionSelected(null) }
				}
			}
		}
	}
		
		
	override val itemCount = 2
	
}
