/*
 * Holds one team-calendar row: the team name text, a delete image and a calendar image, each
 * looked up once from the row view.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

class TeamCalendarHolder(view: View) : RecyclerView.ViewHolder(view) {

    val teamText: TextView = view.findViewById(R.id.team_calendar_item_team_tv)
    val deleteImage: ImageView = view.findViewById(R.id.team_calendar_item_delete_iv)
    val calendarImage: ImageView = view.findViewById(R.id.team_calendar_cal_iv)

}
