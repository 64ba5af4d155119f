/*
 * Holds one podcast-episode row's image, title, artist line and action image, all found once when
 * the row is inflated. The holder itself sets no content or listeners.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

class PodcastEpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {

    val episodeImage: ImageView = view.findViewById(R.id.iv_image_podcast_episodes)
    val titleText: TextView = view.findViewById(R.id.tv_title_podcast_episodes)
    val artistText: TextView = view.findViewById(R.id.tv_artist_podcast_episodes)
    val actionImage: ImageView = view.findViewById(R.id.iv_podcast_episodes_action)
}
