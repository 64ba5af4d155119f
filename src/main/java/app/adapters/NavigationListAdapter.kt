/*
 * Shows a mixed list of navigation items and plain title strings, with rows built from the layout
 * passed in and items held in the list inherited from MixedItemAdapter. replaceItems swaps the
 * list and sets whether a favourite star is shown on each row. Binding fills title, subtitle and
 * image, then wires a menu button, a favourite star or nothing. Row taps go through onItemClicked
 * to the PlayerCallback, chosen by the item's class. The source string travels with radio taps,
 * and sortKey only decides whether an analytics event is logged.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.squareup.picasso.Picasso
import app.adapter.MixedItemAdapter
import app.callbacks.PlayerCallback
import app.coroutines.UserSelectedEntityManager
import app.player.fragments.NavigationItemMenuListener
import viewholders.CarModeEpisodeViewHolder
import viewholders.PlayerNavigationItemViewHolder
import viewholders.ProgressViewHolder
import viewholders.TitleOnlyViewHolder
import kotlin.jvm.internal.Ref

class NavigationListAdapter(private val layoutRes: Int, val listener: PlayerCallback?, val shareListener: NavigationItemMenuListener?, val source: String) : MixedItemAdapter() {
	/**
	 * Read at bind time; replaceItems sets it before notifyDataSetChanged, so every row rebinds
	 * with the new value.
	 */
	var showFavorites: Boolean = false
	var sortKey: Int? = null

	fun replaceItems(items: List<Any>, showFavorites: Boolean) {
		this.showFavorites = showFavorites
		this.items.clear()
		this.items.addAll(items)
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is CarModeEpisodeViewHolder) {
			// A row whose item is not a NavigationItem is left unbound.
			val navigationItem = items[position] as? NavigationItem ?: return
			holder.titleText.text = navigationItem.title
			holder.subtitleText.text = navigationItem.subtitle
			val imageURL = navigationItem.imageUrl
			if (!imageURL.isNullOrBlank()) {
				val rq = Picasso.get().load(imageURL)
				rq.placeholder(R.drawable.mytuner_vec_placeholder_stations)
				rq.fit().centerInside().into(holder.imageView)
			}

			// A holder that is also a PlayerNavigationItemViewHolder gets the menu button instead
			// of a star, and bursts and burst playlists get neither.
			if (holder is PlayerNavigationItemViewHolder) {
				if (navigationItem is MyBurst || navigationItem is MyBurstPlaylist) {
					holder.actionButton.visibility = View.GONE
				} else {
					holder.actionButton.visibility = View.VISIBLE
					holder.actionButton.setOnClickListener { shareListener?.onItemMenuRequested(holder.actionButton, navigationItem) }
				}
			} else {
				if (showFavorites) {
					val entity = navigationItem as? UserSelectedEntity
					if (entity != null) {
						val manager = UserSelectedEntityManager.getInstance()
						// A boxed Boolean shared by the bind and the click lambda, so the lambda
						// can overwrite the value read at bind time.
						val isFavorite = Ref.BooleanRef()
						// With no manager instance the item counts as not favourite.
						isFavorite.element = manager?.isFavorite(entity.id, entity.type) ?: false
						holder.favoriteImage.setImageResource(if (isFavorite.element.not()) R.drawable.mytuner_vec_star else R.drawable.mytuner_vec_star_filled)
						holder.favoriteImage.visibility = View.VISIBLE
						holder.favoriteImage.setOnClickListener {
							// The current state is read from the manager; a click adds a non-favourite
							// and removes a favourite, and the star follows.
							isFavorite.element = manager?.isFavorite(entity.id, entity.type) ?: false
							if (!isFavorite.element) {
								manager?.addFavorite(entity, true)
								holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled)
							} else {
								manager?.updateFavorite(entity, true)
								holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star)
							}
						}
					}
				} else {
					holder.favoriteImage.visibility = View.GONE
				}
			}

			// The listener is replaced on each bind, so a recycled row always acts on its current
			// item.
			holder.itemView.setOnClickListener { onItemClicked(navigationItem) }
		} else if (holder is TitleOnlyViewHolder) {
			val title = items[position] as? String ?: return
			holder.titleText.text = title

		}
	}

	/**
	 * A row click hands the item to the listener by its kind. Related-station clicks (sortKey 3)
	 * are also counted for analytics. A song is sent with the adapter's positions as its queue,
	 * null for the rows that are not songs.
	 */
	private fun onItemClicked(navigationItem: NavigationItem) {
		// Without a listener a click does nothing, and the analytics event is not logged either.
		val listener = listener ?: return
		when (navigationItem) {
			is Radio -> {
				if (sortKey == 3) {
					MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "PLAYED_RELATED_STATION", "", 0L)
				}
				listener.onRadioSelected(navigationItem, source)
			}
			is Podcast -> listener.onFavoriteRemoved(navigationItem.id)
			is PodcastEpisode -> listener.onEpisodeSelected(navigationItem)
			is Song -> listener.onSongSelected(navigationItem, items.map { it as? Song })
			is MyBurstPlaylist -> listener.onFavoriteAdded(navigationItem.id)
			is MyBurst -> listener.onBurstSelected(navigationItem)
		}
	}

	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when(viewType) {
			// viewType comes from MixedItemAdapter's getItemViewType. Types 2 and 4 get fixed
			// holders, and every other value builds a row from layoutRes.
			2 -> ProgressViewHolder(group)
			4 -> TitleOnlyViewHolder(LayoutInflater.from(group.context).inflate(R.layout.fragment_row_title_only, group, false))
			else -> {
				// EPISODE
				val v = LayoutInflater.from(group.context).inflate(layoutRes, group, false)
				// The holder class follows the layout. Any layout other than these two still gets
				// a CarModeEpisodeViewHolder.
				when(layoutRes) {
					R.layout.basic_navigation_item_vertical_list_row -> return CarModeEpisodeViewHolder(v)
					R.layout.player_navigation_item_vertical_list_row -> return PlayerNavigationItemViewHolder(v)
				}
				return CarModeEpisodeViewHolder(v)


			}
		}
	}
}
