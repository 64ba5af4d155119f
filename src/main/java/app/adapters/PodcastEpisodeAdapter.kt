/*
 * Lists podcast episodes with a title, publish date, listening progress and artwork, and sends a
 * tapped episode to the PlayerCallback. Items live in MixedItemAdapter's list. View type 2 gets a
 * ProgressViewHolder and every other type gets an episode row.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.squareup.picasso.Picasso
import app.adapter.MixedItemAdapter
import app.callbacks.PlayerCallback
import viewholders.PodcastInProgressHolder
import viewholders.ProgressViewHolder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PodcastEpisodeAdapter(private val listener: PlayerCallback?) : MixedItemAdapter() {
	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is PodcastInProgressHolder) {
			val episode = items[position] as? PodcastEpisode ?: return
			holder.episodeTitleText.text = episode.title
			holder.episodeSubtitleText.text = run {
				// publishDate is parsed with an English-locale pattern of day name, date, time and
				// zone, then reformatted in the device's default date style. Text that fails to
				// parse leaves the subtitle null.
				val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
				val date: Date? = try {
					format.parse(episode.publishDate)
				} catch (e: ParseException) {
					null
				}
				val df = DateFormat.getDateInstance()
				if (date != null) {
					df.format(date)
				} else null
			}

			val totalTime = episode.totalTime
			// Skipping a zero total avoids dividing by zero. For example, currentTime 45 of
			// totalTime 120 gives 37.5, which toInt shows as 37.
			if (totalTime != 0L) {
				val progress = (episode.currentTime.toFloat()/totalTime)*100
				holder.episodeProgressBar.progress = progress.toInt()
			}

			if (episode.imageUrl.isNotEmpty()) {
				Picasso.get().load(episode.imageUrl).fit().centerInside().into(holder.episodeImage)
			}

			holder.itemView.setOnClickListener { listener?.onEpisodeSelected(episode) }
		}
	}

	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when(viewType) {
			2 -> ProgressViewHolder(group)
			else -> {
				val view = LayoutInflater.from(group.context).inflate(R.layout.podcast_in_progress_episode_row, group, false)
				PodcastInProgressHolder(view)
			}
		}
	}
}
