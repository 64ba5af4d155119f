package viewholders

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * A titled horizontal row of tiles with a "more" button (fragment_base_tab_popular), laid out in
 * [spanCount] rows. titleView and moreButton name the same views as titleText and showAllButton.
 */
class MiniPlayerController(view: View, spanCount: Int) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.base_tab_popular_title_tv)
    val showAllButton: Button = view.findViewById(R.id.base_tab_popular_show_all_btn)
    val recyclerView: RecyclerView = view.findViewById(R.id.base_tab_popular_rv)
    val progressBar: ProgressBar = view.findViewById(R.id.base_tab_list_popular_progress_bar)
    val extraView: TextView = view.findViewById(R.id.base_tab_popular_extra_tv)

    val titleView: TextView get() = titleText
    val moreButton: Button get() = showAllButton

    init {
        recyclerView.layoutManager = GridLayoutManager(view.context, spanCount, GridLayoutManager.HORIZONTAL, false)
    }

    /** An empty row hides its list and the "more" button. */
    fun setEmpty(isEmpty: Boolean) {
        val visibility = if (isEmpty) View.GONE else View.VISIBLE
        recyclerView.visibility = visibility
        showAllButton.visibility = visibility
    }
}
