/*
 * Shows navigation items as rows for car mode and highlights the row of the item that is playing.
 * Binding sets the title and image, then calls updateSelection, which compares the item with the
 * player's current item. A row click routes the item by its type to the PlayerCallback and forces
 * the highlight onto that row. The adapter keeps the last highlighted holder in selectedHolder, so
 * the next highlight can clear it first.
 */
package app.clicks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.squareup.picasso.Picasso
import viewholders.NavigationItemViewHolder

class CarModeAdapter constructor(val callback: PlayerCallback,
                                 val favoritesListener: UserSelectedEntityManager.Listener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mItems: ArrayList<NavigationItem> = ArrayList()
    var selectedHolder: NavigationItemViewHolder? = null
    /**
     * Passed to onRadioSelected as the source when a radio row is clicked.
     */
    var mode: String = "CARMODE"

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NavigationItemViewHolder) {
            with(mItems[position]) {
                holder.title.text = title
                // With no image URL, nothing is loaded into the image view.
                if (!imageUrl.isNullOrEmpty()) {
                    Picasso.get().load(imageUrl).apply {
                        placeholder(R.drawable.mytuner_vec_placeholder_stations)
                        into(holder.image)
                    }
                }
                updateSelection(holder, this, false)
                val item = this
                holder.itemView.setOnClickListener {
                    when (item) {
                        is Podcast -> callback.onFavoriteRemoved(item.id)
                        is Radio -> callback.onRadioSelected(item, mode)
                        // The song list keeps the adapter's positions, with null for other entries.
                        is Song -> callback.onSongSelected(item, mItems.map { it as? Song })
                    }
                    // Runs for every item type.
                    updateSelection(holder, item, true)
                }
                holder.favoriteIcon.setOnClickListener {
                    (item as? UserSelectedEntity)?.let { entity ->
                        // The icon shows the state before the toggle: a current favourite gets the
                        // plain star, anything else the filled one.
                        val favorite = UserSelectedEntityManager.instance?.isFavorite(item.id, entity.type) == true
                        holder.favoriteImage.setImageResource(if (favorite) R.drawable.mytuner_vec_star else R.drawable.mytuner_vec_star_filled)
                        favoritesListener.onEntityUpdated(entity)
                    }
                }
            }
        }
    }

    /**
     * Matching is by id alone, against the player's current item when that item is a Playable.
     * Passing true forces the highlight, as after a click; it does not notify the adapter.
     * Example: a Radio with id 7 while id 7 is playing gets the main colour, a visible star and a
     * favourite lookup with type 0.
     */
    fun updateSelection(holder: NavigationItemViewHolder, item: NavigationItem, notifyDataSetChanged: Boolean) {
        val currentItem = PlayerManager.instance?.currentItem?.value
        val playingItem = if (currentItem is Playable) currentItem else null
        val isPlaying = (playingItem != null && playingItem.id == item.id)
        if (isPlaying || notifyDataSetChanged) {
            // Set current as selected
            selectedHolder?.let {
                it.root?.setBackgroundResource(R.color.black)
                it.favoriteIcon?.visibility = View.INVISIBLE
            }
            holder.root.setBackgroundResource(R.color.mytuner_old_main_color)
            holder.favoriteIcon.visibility = View.VISIBLE
            val type = when (item) {
                is Radio -> 0
                is Podcast -> 1
                is Song -> 2
                else -> -1
            }
            // With no manager instance, the item counts as not a favourite and shows the plain
            // star; item types other than the three above are looked up with type -1.
            val isFavorite = UserSelectedEntityManager.instance?.isFavorite(item.id, type) ?: false
            if (isFavorite) {
                holder.favoriteIcon.setImageResource(R.drawable.mytuner_vec_star_filled)
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.mytuner_vec_star)
            }
            selectedHolder = holder
        } else {
            // Not selected: plain background and no favourite icon
            holder.root.setBackgroundResource(R.color.black)
            holder.favoriteIcon.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout; viewType is not used.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.car_mode_navigation_item_row, parent, false)
        return NavigationItemViewHolder(view)
    }

}
