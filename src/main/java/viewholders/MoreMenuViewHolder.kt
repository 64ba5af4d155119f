package viewholders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row with a favourite star and a "more" menu button; the subclasses name the views of their layouts.
 */
abstract class MoreMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract val favoriteImage: ImageView
    abstract val moreIv: ImageView
}
