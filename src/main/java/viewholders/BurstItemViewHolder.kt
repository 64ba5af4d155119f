/*
 * Looks up the row's title, image and playing-indicator views once, when the holder is created, so
 * each bind reuses them.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R

/**
 * Burst row of a playlist's details (fragment_burst_details_item).
 */
class BurstItemViewHolder(view: View) : BaseHolder(view) {

    val title: TextView = view.findViewById(R.id.burst_item_title_tv)
    val image: ImageView = view.findViewById(R.id.burst_item_iv)
    val playingIndicator: ImageView = view.findViewById(R.id.burst_item_playing_iv)
}
