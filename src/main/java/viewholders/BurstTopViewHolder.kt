package viewholders

import android.view.View
import android.widget.LinearLayout
import com.garlano.itunerpro.R

/**
 * Header of a playlist's details (fragment_burst_details_top_item): its topic buttons go into topicsLayout.
 */
class BurstTopViewHolder(view: View) : BaseHolder(view) {

    val topicsLayout: LinearLayout = view.findViewById(R.id.burst_top_topics_layout)
}
