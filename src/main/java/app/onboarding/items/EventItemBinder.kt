/*
 * Drives one list row for either a radio event or a title header, chosen by the constructor that
 * built it. Each constructor sets type (0 for an event, 1 to 3 for titles) together with the data
 * and the listener. onStartDrag then fills the holder by casting data and listener according to
 * type, and it wires the click. onBindItem does no work, and itemCount reports 6 for events and 2
 * for titles.
 */
package app.onboarding.items

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.callbacks.ReorderCallback
import app.player.fragments.ItemInteractionListener
import app.podcasts.home.PodcastsHomeFragment
import app.schedule.RadioEvent
import app.util2.eventToCalendar
import app.util2.formatTime
import com.garlano.mytunerlib.MyTunerApp
import java.util.Calendar
import viewholders.ItemDateViewHolder
import viewholders.TitleOnlyStationsHolder

class EventItemBinder : ReorderCallback {

    /**
     * Fixed at construction, this is the only thing that tells onStartDrag which casts of data and
     * listener are valid.
     */
    val type: Int
    /**
     * A RadioEvent when type is 0, otherwise the nullable title string.
     */
    val data: Any?
    val listener: Any?

    constructor(event: RadioEvent, mListener: ItemInteractionListener) {
        type = 0
        this.data = event
        this.listener = mListener
    }

    /**
     * The three title constructors differ only in their listener type, so a call that passes a
     * bare null listener must state its type for Kotlin to pick one.
     */
    constructor(
        title: String?,
        listener: PodcastsHomeFragment.PodcastsFragmentSelectionInterface?
    ) {
        type = 1
        this.data = title
        this.listener = listener
    }

    constructor(
        title: String?,
        listener: SongsFragment.SongsFragmentListener?
    ) {
        type = 2
        this.data = title
        this.listener = listener
    }

    constructor(
        title: String?,
        listener: StationsFragment.StationsSelectionListener?
    ) {
        type = 3
        this.data = title
        this.listener = listener
    }

    override val itemCount: Int
        get() {
            // Event rows report 6 and every title type reports 2; the count never reads data.
            return when (type) {
                0 -> {
                    6
                }
                else -> 2
            }
        }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Nothing depends on the position for these items
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                // A holder of any other class is left untouched, with no text or click set.
                if (viewHolder is ItemDateViewHolder) {
                    viewHolder.titleView.text = (this.data as RadioEvent).title
                    val eventTime = (this.data as RadioEvent).eventToCalendar()
                    viewHolder.dayView.text = eventTime.get(Calendar.DAY_OF_MONTH).toString() // DAY
                    viewHolder.timeView.text = formatTime(
                        eventTime,
                        MyTunerApp.getInstance().applicationContext
                    )
                    // This cast is non-nullable, which holds because the event constructor takes a
                    // non-null ItemInteractionListener.
                    viewHolder.clickView.setOnClickListener {
                        (listener as ItemInteractionListener).onItemClick(viewHolder.moreButton, data as RadioEvent)
                    }
                }
            }
            // The title rows share one holder class and differ only in the listener's method: the
            // new episodes, the most played songs, or the best-of stations. A null listener makes
            // the click a no-op.
            1 -> {
                if (viewHolder is TitleOnlyStationsHolder) {
                    viewHolder.titleText.text = this.data as String?
                    viewHolder.itemView.setOnClickListener {
                        (listener as PodcastsHomeFragment.PodcastsFragmentSelectionInterface?)?.onSeeAllNewEpisodes()
                    }
                }
            }
            2 -> {
                if (viewHolder is TitleOnlyStationsHolder) {
                    viewHolder.titleText.text = this.data as String?
                    viewHolder.itemView.setOnClickListener {
                        (listener as SongsFragment.SongsFragmentListener?)?.onMostPlayedSelected()
                    }
                }
            }
            else -> {
                // This branch takes type 3 and any other value; the safe cast skips holders that
                // are not TitleOnlyStationsHolder.
                val titleOnlyStationsHolder = viewHolder as? TitleOnlyStationsHolder
                titleOnlyStationsHolder?.let { holder ->
                    holder.titleText.text = this.data as String?
                    holder.itemView.setOnClickListener {
                        (listener as StationsFragment.StationsSelectionListener?)?.onBestOfSelected()
                    }
                }
            }
        }
    }
}
