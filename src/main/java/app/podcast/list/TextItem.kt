package app.podcast.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ReorderCallback
import app.podcasts.home.PodcastsHomeFragment
import viewholders.TitleOnlyStationsHolder

/**
 * `kind` picks the click: 0 (the podcasts tab's new-episodes row) asks for the new episodes, any
 * other value for the downloaded ones.
 */
class TextItem(val text: String?, val listener: PodcastsHomeFragment.PodcastsFragmentSelectionInterface?, val kind: Int) : ReorderCallback {

    /**
     * Set on bind. Until then, showCount has no effect.
     */
    var holder: TitleOnlyStationsHolder? = null

    override val itemCount: Int
        get() = 2

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when (kind) {
            0 -> if (viewHolder is TitleOnlyStationsHolder) {
                holder = viewHolder
                viewHolder.titleText.text = text
                // A null listener makes the click a no-op.
                viewHolder.itemView.setOnClickListener { listener?.onSeeAllNewEpisodes() }
            }
            else -> if (viewHolder is TitleOnlyStationsHolder) {
                holder = viewHolder
                viewHolder.titleText.text = text
                viewHolder.itemView.setOnClickListener { listener?.onSeeAllDownloaded() }
            }
        }
    }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {}

    /**
     * Shows the count on the last bound holder.
     */
    fun showCount(count: Long) {
        holder?.countText?.visibility = View.VISIBLE
        holder?.countText?.text = count.toString()
    }
}
