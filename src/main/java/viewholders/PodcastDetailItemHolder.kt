/*
 * Holds the rank, title and date text views and a download progress view for one row of a podcast
 * detail list. It is built on BaseHolder rather than directly on RecyclerView.ViewHolder.
 */
package viewholders

import android.view.View
import android.widget.TextView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.views.DownloadProgressView

class PodcastDetailItemHolder(view: View) : BaseHolder(view) {

    val rankText: TextView = view.findViewById(R.id.podcast_details_item_rank_text_view)
    val titleText: TextView = view.findViewById(R.id.podcast_details_item_title_text_view)
    val dateText: TextView = view.findViewById(R.id.podcast_details_item_date_text_view)

    /**
     * The layout must declare this id with the DownloadProgressView class, or the typed lookup
     * fails when the holder is constructed.
     */
    val progressView: DownloadProgressView = view.findViewById(R.id.podcast_details_item_progress_view)

}
