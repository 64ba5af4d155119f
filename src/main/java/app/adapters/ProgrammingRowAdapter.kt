/*
 * Holds rows that are ReorderCallback objects. Each row supplies its own view type through
 * ItemTypes and binds itself by receiving the holder in onStartDrag. The public items list is
 * filled from outside, as updateProgrammingRows does.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import app.callbacks.ReorderCallback
import app.types.ItemTypes
import viewholders.ItemDateViewHolder
import viewholders.TitleOnlyViewHolder

class ProgrammingRowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemViewType(position: Int): Int {
		// The view type is the row's kind (itemCount) counted from 0.
		return ItemTypes.getType(items[position].itemCount)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			// Types 4 and 5 share one holder and layout; any type other than 1, 4 or 5 throws when
			// its view is created.
			1 -> TitleOnlyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_row_title_only, parent, false))
			4 -> ItemDateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_sliding_player_programming_tab_item, parent, false))
			5 -> ItemDateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_sliding_player_programming_tab_item, parent, false))
			else -> throw Exception("Invalid View Type: $viewType")
		}
	}

	val items = mutableListOf<ReorderCallback>()
	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The adapter writes nothing into the holder itself; the row object fills it.
		items[position].onStartDrag(holder)
	}

}
