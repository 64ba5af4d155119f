/*
 * Resolves the tile's title and image views once, at construction, so an adapter binds them
 * without repeated view lookups.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Tile of a home tab grid (fragment_home_tab_grid_navigation_item).
 */
class GridItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.grid_item_title_tv)
    val image: ImageView = view.findViewById(R.id.grid_item_iv)
}
