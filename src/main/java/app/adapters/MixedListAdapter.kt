/*
 * Shows a list of ReorderCallback entries in a RecyclerView. Each entry's itemCount is passed
 * through ItemTypes.getType to choose the layout and holder that onCreateViewHolder builds.
 * Entries are added one at a time with addItem, or the whole list is replaced with setItems, and
 * both redraw the full list. Binding is handed back to the entry itself: PodcastDetailItemHolder
 * rows go through onBindItem, and every other holder goes through onStartDrag.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ReorderCallback
import app.types.ItemTypes
import com.garlano.itunerpro.R
import viewholders.BurstItemViewHolder
import viewholders.BurstTopViewHolder
import viewholders.MiniPlayerController
import viewholders.PodcastDetailItemHolder
import viewholders.PodcastDetailTopHolder
import viewholders.TitleOnlyStationsHolder

class MixedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by position in getItemCount, getItemViewType and binding, so direct
     * changes to it show only after a notify call.
     */
    var items = ArrayList<ReorderCallback>()

    /**
     * A null index appends. A non-null index must lie in 0..items.size, or ArrayList.add throws
     * IndexOutOfBoundsException; for example, index 0 puts the entry at the top.
     */
    fun addItem(value: ReorderCallback, index: Int?) {
        if (index != null) {
            items.add(index, value)
        } else items.add(value)
        notifyDataSetChanged()
    }

    fun setItems(newItems: List<ReorderCallback>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return ItemTypes.getType(items[position].itemCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PodcastDetailItemHolder) {
            items[position].onBindItem(holder, position)
        } else {
            items[position].onStartDrag(holder)
        }
    }

    /**
     * Only types 0, 1, 2, 3, 6 and 7 are handled, so any other value from ItemTypes.getType throws
     * when a row of that type is first created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are the values returned by ItemTypes.getType
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_base_tab_popular, parent, false)
                // Type 0 gets a span count of 2 where the is_tablet resource is true and 1
                // otherwise.
                val spanCount: Int = if (!parent.resources.getBoolean(R.bool.is_tablet)) {
                    1
                } else 2
                MiniPlayerController(view, spanCount)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_stations_title_only, parent, false)
                TitleOnlyStationsHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_podcast_details_top_item, parent, false)
                PodcastDetailTopHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_podcast_details_item, parent, false)
                PodcastDetailItemHolder(view)
            }
            6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_burst_details_top_item, parent, false)
                BurstTopViewHolder(view)
            }
            7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_burst_details_item, parent, false)
                BurstItemViewHolder(view)
            }
            else -> throw Exception("Invalid View Type: $viewType")
        }
    }

    override fun getItemCount() = items.size

}
