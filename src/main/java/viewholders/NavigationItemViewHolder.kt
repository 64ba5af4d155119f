/*
 * Looks up the car mode tile's views once, and fills in the favourite and more-menu views that
 * MoreMenuViewHolder declares abstract, so code that works through that base type can reach them.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R

/**
 * Car mode tile (car_mode_navigation_item_row); favoriteIcon names the same view as favoriteImage.
 */
class NavigationItemViewHolder(view: View) : MoreMenuViewHolder(view) {

    val root: View = view.findViewById(R.id.car_mode_item_root)
    val title: TextView = view.findViewById(R.id.car_mode_item_title_tv)
    val image: ImageView = view.findViewById(R.id.car_mode_item_iv)
    override val favoriteImage: ImageView = view.findViewById(R.id.car_mode_item_fav_iv)
    override val moreIv: ImageView = view.findViewById(R.id.car_mode_item_more_iv)

    val favoriteIcon: ImageView get() = favoriteImage
}
