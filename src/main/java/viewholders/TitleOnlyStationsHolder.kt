/*
 * Holds the title and count text views of a title-only stations row, built on BaseHolder.
 */
package viewholders

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.garlano.itunerpro.R

class TitleOnlyStationsHolder(view: View) : BaseHolder(view) {

    val titleText: TextView = view.findViewById(R.id.tv_title_only_title_stations_fragment)

    init {
        // the button is looked up but not kept
        val button: ImageButton = view.findViewById(R.id.tv_button_only_title_stations_fragment)
    }

    /**
     * Properties and init blocks run in source order, so countText is looked up after the button
     * lookup in init.
     */
    val countText: TextView = view.findViewById(R.id.title_only_count_tv)

}
