/*
 * Binds podcast episodes from the items list inherited from MixedItemAdapter, which can also hold
 * a progress row. Only PodcastEpisode items in PodcastEpisodeHolder rows get a title, subtitle,
 * artwork and click listeners. Any other item or holder is left unbound.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MixedItemAdapter
import app.callbacks.PlayerCallback
import app.coroutines.DownloadManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.squareup.picasso.Picasso
import viewholders.PodcastEpisodeHolder
import viewholders.ProgressViewHolder

class PodcastEpisodesAdapter(val selectionListener: PlayerCallback?,
                             val episodeListener: DownloadManager.DownloadListener?) : MixedItemAdapter() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? PodcastEpisodeHolder)?.let {
            // A non-episode item at this position ends binding early without touching the row.
            val episode = (items[position] as? PodcastEpisode) ?: return

            with(it) {
                titleText.text = episode.title
                artistText.text = episode.subtitle
                // An empty image URL skips loading, so the row keeps whatever image it had before.
                if (episode.imageUrl.isNotEmpty()) {
                    Picasso.get().load(episode.imageUrl).fit().centerInside().into(it.episodeImage)
                }
                // A tap on the row and a tap on the action icon go to different listeners. Removal is
                // handed to the episode listener with an EpisodeRemoveAction, which it runs when it decides.
                itemView.setOnClickListener { selectionListener?.onEpisodeSelected(episode) }
                // The listener owns the confirmation step; running the action edits this adapter's
                // items and calls notifyDataSetChanged.
                actionImage.setOnClickListener { episodeListener?.confirmDelete(episode, EpisodeRemoveAction(this@PodcastEpisodesAdapter, episode)) }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 2 is the progress row
        return if (viewType == 2) {
            ProgressViewHolder(viewGroup)
        } else {
            // Every view type other than 2, including unknown ones, gets an episode row.
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.fragment_podcast_episodes_list_item, viewGroup, false)
            PodcastEpisodeHolder(view)
        }
    }
}
