/*
 * Shows search results as rows with a title, a subtitle, an image and a favorite star. setItems
 * replaces the list and redraws all rows. The star's state is read from the
 * UserSelectedEntityManager singleton on each bind and again on each star click, and that click
 * hands the entity to listener. A row click is sent to clickHandler according to the item's
 * runtime type, and radios also get searchQuery, which is fixed at construction. A song receives
 * the whole list mapped to Song or null, so indexes still line up with rows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.squareup.picasso.Picasso
import viewholders.SearchNavigationViewHolder

class SearchNavigationAdapter(private val listener: UserSelectedEntityManager.Listener, private val clickHandler: PlayerCallback, private val searchQuery: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems copies the entries into this list, so later changes to the caller's list are not
     * seen.
     */
    private val items: MutableList<NavigationItem> = mutableListOf()

    @Suppress("NotifyDataSetChanged")
    fun setItems(items: List<NavigationItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_search_navigation_item_vertical_list_row, parent, false)
        return SearchNavigationViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val searchNavigationHolder = holder as? SearchNavigationViewHolder ?: return
        val item = items[position]
        searchNavigationHolder.titleText.text = item.title
        searchNavigationHolder.subtitleText.text = item.subtitle

        // SET "FAVORITE" STATE
        (item as? UserSelectedEntity)?.run {
            // If getInstance or isFavorite returns null, or the item is not a UserSelectedEntity,
            // no icon is set here, and a recycled row keeps the previous item's star.
            UserSelectedEntityManager.getInstance()?.isFavorite(id, type)?.let { isFav ->
                when (isFav) {
                    true -> searchNavigationHolder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled_compat)
                    else -> searchNavigationHolder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_compat)
                }
            }
        }

        // Null, empty and whitespace-only URLs all get the stations placeholder instead of a
        // download.
        if(!item.imageUrl.isNullOrBlank())
        {
            Picasso.get().load(item.imageUrl).fit().centerInside().into(searchNavigationHolder.image)
        }
        else{
            searchNavigationHolder.image.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
        }


        // ADD A TOGGLE LISTENER TO FAVORITE BUTTON
        // The icon is set from the state before the toggle, so a current favorite gets the plain
        // star; items that are not UserSelectedEntity are ignored entirely.
        searchNavigationHolder.favoriteImage.setOnClickListener {
            val entity = item as? UserSelectedEntity ?: return@setOnClickListener
            UserSelectedEntityManager.getInstance()?.isFavorite(entity.id, entity.type)?.let { isFav ->
                searchNavigationHolder.favoriteImage.setImageResource(
                    if (isFav) R.drawable.mytuner_vec_star_compat else R.drawable.mytuner_vec_star_filled_compat)
            }
            // The listener is called even when the manager lookup returned null and the icon did
            // not change.
            listener.onEntityUpdated(entity)
        }

        // REGISTER LISTENER
        // Each type check runs on its own; items that are neither podcast, radio nor song do nothing.
        searchNavigationHolder.itemView.setOnClickListener {
            (item as? Podcast)?.let { clickHandler.onFavoriteRemoved(it.id) }
            (item as? Radio)?.let { clickHandler.onRadioSelected(it, searchQuery) }
            (item as? Song)?.let { song -> clickHandler.onSongSelected(song, items.map { it as? Song }) }
        }

    }

    /**
     * The count changes only through setItems.
     */
    override fun getItemCount(): Int {
        return this.items.size
    }
}
