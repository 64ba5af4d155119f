/*
 * Lists TeamRadio entries as basic navigation rows that show the radio's title, subtitle and
 * image, with the favorite icon hidden. setData replaces the whole list and redraws it. A row
 * click passes the whole TeamRadio to the TeamSelectionListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.navigation.list.TeamListFragment
import app.schedule.TeamRadio
import com.garlano.itunerpro.R
import com.squareup.picasso.Picasso
import viewholders.BasicNavigationHolder

class RadioListAdapter(val listener: TeamListFragment.TeamSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<TeamRadio>()

    fun setData(list: List<TeamRadio>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BasicNavigationHolder) {
            holder.favoriteImage.visibility = View.GONE
            val teamRadio = items[position]
            val radio = teamRadio.radio

            // A TeamRadio without a radio sets null here, which leaves the row's title and
            // subtitle empty.
            holder.titleText.text = radio?.title
            holder.artistText.text = radio?.subtitle
            val imageUrl = radio?.imageUrl
            // An empty or missing URL skips the image load and clears the row's image.
            if (imageUrl?.isNotEmpty() == true) {
                Picasso.get().load(imageUrl)
                        .fit().centerInside()
                        .into(holder.itemImage)
            } else {
                // Cancelling first stops a pending load for a recycled row from filling in an old
                // image after it has been cleared.
                Picasso.get().cancelRequest(holder.itemImage)
                holder.itemImage.setImageDrawable(null)
            }

            // Set on every bind, so a recycled holder reports the entry now at its position.
            holder.itemView.setOnClickListener { listener.onRadioSelected(teamRadio) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.basic_navigation_item_vertical_list_row, parent, false)
        return BasicNavigationHolder(view)
    }

    override fun getItemCount() = items.size

}
