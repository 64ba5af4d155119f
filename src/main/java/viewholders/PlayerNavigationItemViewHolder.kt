package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R

/**
 * Row of player_navigation_item_vertical_list_row: the episode row plus a time text and an action button.
 */
class PlayerNavigationItemViewHolder(view: View) : CarModeEpisodeViewHolder(view) {

    val timeText: TextView = view.findViewById(R.id.player_navigation_item_time_tv)
    val actionButton: ImageView = view.findViewById(R.id.player_navigation_item_action_iv)
}
