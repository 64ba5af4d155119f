/*
 * Keeps a section title row's view and looks up its title label once, when the holder is built,
 * for reuse.
 */
package viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Section title row (fragment_row_title_only).
 */
class TitleOnlyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.row_title_only_tv)
}
