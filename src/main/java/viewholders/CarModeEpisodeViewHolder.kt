package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Episode and navigation-item row (basic_navigation_item_vertical_list_row, car_mode_podcast_episodes_item).
 * image and favoriteIcon name the same views as imageView and favoriteImage.
 */
open class CarModeEpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.tv_title_basic_navigation_item_vertical_list_row)
    val subtitleText: TextView = view.findViewById(R.id.tv_artist_basic_episode_vertical_list_row)
    val dateText: TextView = view.findViewById(R.id.tv_date_basic_navigation_item_vertical_list_row)
    val imageView: ImageView = view.findViewById(R.id.iv_image_basic_navigation_item_list_row)
    val favoriteImage: ImageView = view.findViewById(R.id.basic_navigation_item_favorite_iv)
    /** None of the row layouts has a badge, so this stays null. */
    val badgeImage: ImageView? = view.findViewById(R.id.basic_navigation_item_badge_iv)

    val image: ImageView get() = imageView
    val favoriteIcon: ImageView get() = favoriteImage
}
