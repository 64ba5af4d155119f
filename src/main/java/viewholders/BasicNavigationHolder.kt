/*
 * Caches the image, title, artist and favorite-icon views of one navigation list row, so an
 * adapter can bind data without repeated lookups. Each lookup runs once, when the holder is built
 * for an inflated row.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

class BasicNavigationHolder(view: View) : RecyclerView.ViewHolder(view) {

    val itemImage: ImageView = view.findViewById(R.id.iv_image_basic_navigation_item_list_row)
    val titleText: TextView = view.findViewById(R.id.tv_title_basic_navigation_item_vertical_list_row)
    val artistText: TextView = view.findViewById(R.id.tv_artist_basic_episode_vertical_list_row)
    val favoriteImage: ImageView = view.findViewById(R.id.basic_navigation_item_favorite_iv)
}
