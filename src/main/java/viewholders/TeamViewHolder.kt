/*
 * Keeps the team row's view and looks up its name label once, when the holder is built, so binding
 * can reuse it.
 */
package viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Team row (fragment_teams_list_item).
 */
class TeamViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val nameText: TextView = view.findViewById(R.id.team_item_name_tv)
}
