package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Row of a filter list (fragment_filter_item): a name, a count and a flag or genre icon.
 */
class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.filter_item_title_tv)
    val countText: TextView = view.findViewById(R.id.filter_item_count_tv)
    val iconImage: ImageView = view.findViewById(R.id.filter_item_icon_iv)
}
