package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * "For you" tile at the top of a home tab grid (fragment_home_tab_grid_top_burst_item).
 */
class TopBurstViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.top_burst_title_tv)
    val image: ImageView = view.findViewById(R.id.top_burst_iv)
}
