/*
 * Holds the views for one in-progress episode row: title, subtitle, artwork and a ProgressBar,
 * looked up once at construction.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

class PodcastInProgressHolder(view: View) : RecyclerView.ViewHolder(view) {

    val episodeTitleText: TextView = view.findViewById(R.id.podcast_in_progress_episode_title_tv)
    val episodeSubtitleText: TextView = view.findViewById(R.id.podcast_in_progress_episode_subtitle_tv)

    val episodeImage: ImageView = view.findViewById(R.id.podcast_in_progress_episode_iv)

    /**
     * A ProgressBar uses a range of 0 to 100 unless max is changed, so a value must be scaled to
     * that range. For example, 30 of 120 minutes becomes 25.
     */
    val episodeProgressBar: ProgressBar = view.findViewById(R.id.podcast_in_progress_episode_pb)
}
