package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Row of the favourites edit list (fragment_favorites_edit_row): the drag handle starts a move.
 */
class FavoriteEditViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rowView: View = view.findViewById(R.id.favorites_edit_row_layout)
    val titleText: TextView = view.findViewById(R.id.favorites_edit_row_title_tv)
    val image: ImageView = view.findViewById(R.id.favorites_edit_row_iv)
    val dragHandle: ImageView = view.findViewById(R.id.favorites_edit_row_drag_iv)
}
