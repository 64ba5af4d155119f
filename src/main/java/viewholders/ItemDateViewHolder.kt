package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Programme or event row with its day and time (fragment_sliding_player_programming_tab_item).
 * titleText names the same view as titleView.
 */
class ItemDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.programming_item_title_tv)
    val subtitleView: TextView = view.findViewById(R.id.programming_item_subtitle_tv)
    val dayView: TextView = view.findViewById(R.id.programming_item_day_tv)
    val timeView: TextView = view.findViewById(R.id.programming_item_time_tv)
    val clickView: View = view.findViewById(R.id.programming_item_click_layout)
    val moreButton: ImageView = view.findViewById(R.id.programming_item_more_iv)

    val titleText: TextView get() = titleView
}
