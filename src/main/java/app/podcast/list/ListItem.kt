/*
 * Models one list row in one of three kinds fixed by the constructor: a podcast header (kind 0), a
 * title row for the podcasts tab (kind 1) or a title row for stations (kind 2). The untyped fields
 * data, listener and boundHolder hold different types per kind. onStartDrag casts them back by
 * kind, so each constructor and its branch must agree. The views are filled and click handlers set
 * in onStartDrag; onBindItem does nothing.
 */
package app.podcast.list

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback
import app.podcasts.home.PodcastsHomeFragment
import viewholders.PodcastDetailTopHolder
import viewholders.TitleOnlyStationsHolder
import com.garlano.mytunerlib.data.objects.Podcast
import com.squareup.picasso.Picasso
import java.io.Serializable

class ListItem : ReorderCallback {
    // 0: podcast header, 1 and 2: title rows
    val kind: Int
    /**
     * Holds the Podcast for kind 0 and the title String for kinds 1 and 2.
     */
    val data: Serializable?
    val listener: Any?
    var boundHolder: Any? = null


    constructor(podcast: Podcast, listener: PlayerCallback?, holder: BackNavigationListener?) {
        kind = 0
        data = podcast
        this.listener = listener
        this.boundHolder = holder
    }

    constructor(title: String?, listener: PodcastsHomeFragment.PodcastsFragmentSelectionInterface?) {
        kind = 1
        data = title
        this.listener = listener
    }

    /**
     * Reuses boundHolder for the count, which the kind 2 branch hands to onCitySelected.
     */
    constructor(title: String?, listener: StationsFragment.StationsSelectionListener?, count: Long?) {
        kind = 2
        data = title
        this.listener = listener
        this.boundHolder = count
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when (kind) {
            // A view holder of another type leaves the row unbound.
            0 -> if (viewHolder is PodcastDetailTopHolder) {
                viewHolder.topText.text = (data as Podcast).description
                viewHolder.titleText.text = (data as Podcast).title
                viewHolder.backArrow.setOnClickListener { (boundHolder as BackNavigationListener).navigateBack() }
                viewHolder.topText.setOnClickListener { (boundHolder as BackNavigationListener).navigateBack() }
                Picasso.get().load((data as Podcast).imageUrl).fit().centerCrop().into(viewHolder.topImage)
            }
            1 -> if (viewHolder is TitleOnlyStationsHolder) {
                // Kind 1 overwrites boundHolder with the view holder it binds.
                boundHolder = viewHolder
                viewHolder.titleText.text = data as String?
                // The nullable cast lets a missing listener through, so the click is dropped
                // silently.
                viewHolder.itemView.setOnClickListener {
                    (listener as PodcastsHomeFragment.PodcastsFragmentSelectionInterface?)?.onSeeAllInProgress()
                }
            }
            else -> if (viewHolder is TitleOnlyStationsHolder) {
                viewHolder.titleText.text = data as String?
                // For this kind boundHolder carries the country id. It may be null and is passed on
                // unchanged.
                viewHolder.itemView.setOnClickListener {
                    (listener as StationsFragment.StationsSelectionListener?)?.onCitySelected(boundHolder as Long?)
                }
            }
        }
    }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {}

    /**
     * Header rows report 3, and both title kinds report 2.
     */
    override val itemCount: Int
        get() = when (kind) {
            0 -> 3
            else -> 2
        }
}
