/*
 * Finds the tile's title and image views once, when the holder is created, so every later bind
 * reuses the same references.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Tile of the popular stations row (fragment_base_tab_popular_item).
 */
class PopularItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.popular_item_title_tv)
    val imageView: ImageView = view.findViewById(R.id.popular_item_iv)
}
