/*
 * Feeds a home tab grid with a mixed item list: navigation items and playlists go in grid cells, a
 * playlist can go in a top burst cell, and there is a progress cell. setItems replaces the list
 * and notifies the adapter. onBindViewHolder picks the item's shape by checking its type, sets the
 * title and image with Picasso, and wires clicks to the PlayerCallback, with source sent along for
 * radios.
 */
package app.clicks

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PlaylistItemAdapter
import app.callbacks.PlayerCallback
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.squareup.picasso.Picasso
import viewholders.GridItemViewHolder
import viewholders.ProgressViewHolder
import viewholders.TopBurstViewHolder

class HomeTabAdapter constructor(val listener: PlayerCallback, categoryId: Int?, var source: String) : PlaylistItemAdapter() {

    fun setItems(items: List<Any?>, replaceCompare: Boolean = false) {
        // The check ignores order and counts: [a, a, b] and [a, b, b] pass it, since the current
        // list contains every new element and both have size 3.
        val isListSame = this.items.containsAll(items) && items.size == this.items.size
        // An equal list skips the update only when replaceCompare is true.
        if (replaceCompare && isListSame) return  // Item list is the same

        /* Remove current Items */if (this.items.isNotEmpty()) {
        // Removal is announced with the old size, before the list is cleared.
        notifyItemRangeRemoved(0, this.items.size)
    }

        /* Update new items */this.items.clear()
        this.items.addAll(items)

        /* New added items */if (MyTunerApp.instance.applicationContext != null) notifyItemRangeInserted(0, this.items.size)
        // A full refresh follows the range notices in every case.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View type 2 gives a progress cell, 3 gives a top burst cell, and any other value gives a
        // grid cell.
        when (viewType) {
            2 -> holder = ProgressViewHolder(parent)
            3 -> {
                val inflater = LayoutInflater.from(parent.context)
                Log.e("NorviNia", "creating ForYou viewHolder")
                val view = inflater.inflate(R.layout.fragment_home_tab_grid_top_burst_item, parent, false)
                holder = TopBurstViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_tab_grid_navigation_item, parent, false)
                holder = GridItemViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is GridItemViewHolder) {
            (items[position] as? NavigationItem)?.let {
                holder.title.text = it.title
                if (!it.imageUrl.isNullOrBlank()) {
                    Picasso.get().load(it.imageUrl).apply {
                        placeholder(R.drawable.mytuner_vec_placeholder_stations)
                        fit().centerInside()
                        into(holder.image)
                    }
                } else {
                    holder.image.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
                }
                holder.itemView.setOnClickListener { _ ->
                    // A podcast goes to onFavoriteRemoved, a radio is selected with this tab's
                    // source, and a song is sent with the list, null in place of each non-song.
                    when (it) {
                        is Podcast -> listener.onFavoriteRemoved(it.id)
                        is Radio -> listener.onRadioSelected(it, source)
                        is Song -> listener.onSongSelected(it, items.map { entry -> entry as? Song })
                    }
                }
            }

            (items[position] as? MyBurstPlaylist)?.let {
                holder.title.text = it.title
                if (it.imageUrl.isNotBlank()) {
                    Picasso.get().load(it.imageUrl).apply {
                        placeholder(R.drawable.mytuner_vec_placeholder_stations)
                        fit().centerInside()
                        into(holder.image)
                    }
                } else {
                    // Cancelling first stops an earlier load on this recycled view from replacing
                    // the placeholder.
                    Picasso.get().cancelRequest(holder.image)
                    holder.image.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
                }
                holder.itemView.setOnClickListener { _ -> listener.onFavoriteAdded(it.id) }
            }
        } else if (holder is TopBurstViewHolder) {
            (items[position] as? MyBurstPlaylist)?.let {
                // The top burst cell always shows the bundled personalized drawable, not the
                // playlist's image URL; its clicks go to onFavoriteAdded, as for grid playlists.
                Picasso.get().load(R.drawable.personalized).fit().into(holder.image)
                holder.title.text = it.title
                holder.itemView.setOnClickListener { _ -> listener.onFavoriteAdded(it.id) }
            }
        }
    }

}
