/*
 * Holds one reminder row: the radio image and name, the reminder title, its date and start time,
 * and a delete image. All six views are found at construction, so each id must exist in the row
 * layout, or assigning null to a non-null field throws.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

class ReminderHolder(view: View) : RecyclerView.ViewHolder(view) {

    val radioImage: ImageView = view.findViewById(R.id.reminder_item_radio_iv)
    val deleteImage: ImageView = view.findViewById(R.id.reminder_item_delete_iv)
    val radioText: TextView = view.findViewById(R.id.reminder_item_radio_tv)
    val titleText: TextView = view.findViewById(R.id.reminder_item_title_tv)
    val dateText: TextView = view.findViewById(R.id.remider_item_date_tv)
    val startText: TextView = view.findViewById(R.id.reminder_item_start_tv)
}
