/*
 * Holds the header row of a podcast detail list: a top label and image, the title, and a
 * back-arrow image, each found once from the row view.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R

class PodcastDetailTopHolder(view: View) : BaseHolder(view) {

    val topText: TextView = view.findViewById(R.id.podcast_details_top_text_view)
    val topImage: ImageView = view.findViewById(R.id.podcast_details_top_image_view)
    val titleText: TextView = view.findViewById(R.id.tv_title_podcast_detail_top)
    val backArrow:ImageView= view.findViewById(R.id.podcast_detail_top_back_arrow)
}
