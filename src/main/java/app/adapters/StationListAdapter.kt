/*
 * Lists navigation items in one of two modes fixed by the constructor. Mode 0 shows popular items
 * as tiles, and mode 1 shows player rows with a subtitle, elapsed time for songs and a menu
 * button. The shareListener field holds a String in mode 0 and a NavigationItemMenuListener in
 * mode 1, and each mode casts it to its own type. Taps go to the PlayerCallback by the item's
 * class, and songs are sent with a same-length list in which non-songs are null.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.squareup.picasso.Picasso
import app.callbacks.PlayerCallback
import app.coroutines.PlayerManager
import app.player.fragments.NavigationItemMenuListener
import viewholders.PlayerNavigationItemViewHolder
import viewholders.PopularItemViewHolder
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class StationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * 0 when built without a menu listener, 1 with one. onCreateViewHolder and onBindViewHolder
	 * both switch on it, so the holder and the bind branch always agree.
	 */
	private val mode: Int
	private val items = mutableListOf<Any>()

	private val listener: PlayerCallback?
	private val shareListener: Any?

	constructor(listener: PlayerCallback?, shareListener: NavigationItemMenuListener) {
		mode = 1
		this.listener = listener
		this.shareListener = shareListener
	}

	constructor(listener: PlayerCallback?) {
		mode = 0
		this.listener = listener
		// In this mode the field carries the source string given with radio taps.
		this.shareListener = "STATIONS-MOSTPOPULAR"
	}

	fun replaceItems(items: List<Any>) {
		when(mode) {
			0 -> {
				// Mode 0 announces the removal of every old row before the full refresh; with an
				// empty list it goes straight to the refresh.
				if (this.items.isNotEmpty()) {
					notifyItemRangeRemoved(0, this.items.size)
				}
				this.items.clear()
				this.items.addAll(items)
				notifyDataSetChanged()
			}
			else -> {
				this.items.clear()
				this.items.addAll(items)
				notifyDataSetChanged()
			}
		}

	}

	override fun getItemCount(): Int {
		return when(mode) {
			0 -> {
				items.size
			}
			else -> items.size
		}

	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (mode) {

			0 -> {
				// POPULAR ITEMS
				val item = items[position] as NavigationItem
				if (holder is PopularItemViewHolder) {
					holder.titleText.text = item.title
					if (!item.imageUrl.isNullOrEmpty()) {
						Picasso.get().load(item.imageUrl).placeholder(R.drawable.mytuner_vec_placeholder_stations).fit().centerInside().into(holder.imageView)
					} else if (item.id == -11L) {
						Picasso.get().load(R.drawable.personalized).fit().centerCrop().into(holder.imageView)
					}

					holder.itemView.setOnClickListener {
						// The fixed source string is passed with a radio.
						when (item) {
							is Podcast -> listener?.onFavoriteRemoved(item.id)
							is Radio -> listener?.onRadioSelected(item, shareListener as String)
							is Song -> listener?.onSongSelected(item, songsInPlace())
							is MyBurstPlaylist -> listener?.onFavoriteAdded(item.id)
						}
					}
				}
			}
			else -> {
				if (holder is PlayerNavigationItemViewHolder) {
					val item = items[position] as NavigationItem
					holder.titleText.text = item.title
					holder.subtitleText.text = item.subtitle
					if (!item.imageUrl.isNullOrBlank()) {
						Picasso.get().load(item.imageUrl).fit().centerInside().into(holder.imageView)
					} else {
						holder.imageView.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
					}

					if (item is Song) {
						val startDate = item.startDate
						if (startDate != null) {
							// startDate is in seconds, so it is scaled to milliseconds. Changing
							// the time zone afterwards does not alter the millis used below.
							val timestamp = startDate.toLong()
							val result = GregorianCalendar(TimeZone.getTimeZone("GMT"))
							result.timeInMillis = timestamp * 1000
							result.timeZone = TimeZone.getDefault()
							val now = Calendar.getInstance()
							val elapsedMillis = now.timeInMillis - result.timeInMillis
							// Long division already truncates. For example, 150 s ago gives elapsedMillis =
							// 150000 and minutes = 2, and 7500 s ago gives 125 minutes, which
							// shows as 2 hours. Under one minute, or a start in the future, shows
							// "Now".
							val minutes = kotlin.math.floor((elapsedMillis/60000).toDouble()).toInt()
							val resources = holder.itemView.context.resources
							val time = when {
								(minutes in 1..59) -> {
									resources.getString(R.string.TRANS_MINUTES_ANDROID, minutes)
								}
								(minutes >= 60) -> {
									// Hours are whole and truncated. For example, 60 to 119
									// minutes show the single-hour string, and 180 minutes shows 3
									// hours.
									val hours = minutes / 60
									if (hours == 1) {
										resources.getString(R.string.TRANS_1_HOUR)
									} else {
										resources.getString(R.string.TRANS_HOURS_ANDROID, hours)
									}
								}
								else -> {
									"Now"
								}
							}
							holder.timeText.text = time
						}
					}

					holder.itemView.setOnClickListener {
						when (item) {
							// The source ends with the current playable's id, or "null" when
							// nothing is playing.
							is Radio -> listener?.onRadioSelected(item, "RADIODETAIL:" + PlayerManager.instance?.currentItem?.value?.id)
							is Podcast -> listener?.onFavoriteRemoved(item.id)
							is PodcastEpisode -> listener?.onEpisodeSelected(item)
							is Song -> listener?.onSongSelected(item, songsInPlace())
						}
					}
					// This cast to the menu listener holds only in mode 1, the only mode that
					// reaches this branch.
					holder.actionButton.setOnClickListener {
						(shareListener as NavigationItemMenuListener).onItemMenuRequested(holder.actionButton, item)
					}
				}
			}
		}
	}

	// Songs keep their positions and every other entry becomes null.
	private fun songsInPlace(): List<Song?> = items.map { it as? Song }

	/**
	 * viewType is ignored; the holder follows the mode.
	 */
	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when(mode) {
			0 -> {
				val view = LayoutInflater.from(group.context).inflate(R.layout.fragment_base_tab_popular_item, group, false)
				PopularItemViewHolder(view)
			}
			else -> {
				val view = LayoutInflater.from(group.context).inflate(R.layout.player_navigation_item_vertical_list_row, group, false)
				PlayerNavigationItemViewHolder(view)
			}
		}
	}
}
