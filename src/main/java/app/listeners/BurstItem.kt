/*
 * Fills a burst row's view holder with the burst's title, image and playing state, and sends a row
 * tap to the PlayerCallback as a burst selection. All of the binding runs in onStartDrag, which
 * also keeps the holder in a field, while onBindItem and onClick are empty. How the row looks
 * depends on two shared singletons read at bind time: the player's current item and the provider's
 * keyword list.
 */
package app.listeners

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurst
import com.squareup.picasso.Picasso
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback
import viewholders.BurstItemViewHolder
import app.norvinia.BurstProvider
import app.coroutines.PlayerManager

class BurstItem(val burst: MyBurst, val listener: PlayerCallback): ReorderCallback, View.OnClickListener {

    /**
     * Holds the last holder bound by onStartDrag and is null until the first bind, which is why
     * the steps below use safe calls.
     */
    var holder: BurstItemViewHolder? = null

    /**
     * Always 8, whatever the burst holds.
     */
    override val itemCount: Int
        get() = 8

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // Any other holder type is ignored and leaves holder as it was.
        if (viewHolder is BurstItemViewHolder) {
            holder = viewHolder
            holder?.title?.text = burst.title

            // An empty URL skips loading. The image view is then cleared of whatever it showed
            // from an earlier bind.
            if (burst.imageUrl.isNotEmpty()) {
                Picasso.get().load(burst.imageUrl)
                        .fit().centerInside()
                        .into(holder?.image)
            } else {
                holder?.image?.let {
                    Picasso.get().cancelRequest(it)
                    it.setImageDrawable(null)
                }
            }

            // A missing player, an empty current item, or a current item that is not a MyBurst all
            // give null here.
            val currentPlayable = PlayerManager.instance?.currentItem?.value as? MyBurst
            val playing = currentPlayable?.burstId == burst.burstId

            val keywords = BurstProvider.instance?.keywords
            // Without a provider or a keyword list, the burst counts as not listed and is drawn at
            // full opacity.
            val enabled = keywords?.contains(burst.burstId) ?: false

            // Listed bursts are dimmed unless they are the one currently playing.
            if (enabled && !playing) {
                holder?.itemView?.alpha = 0.5f
                holder?.title?.setTextColor(ContextCompat.getColor(MyTunerApp.instance(), R.color.button_grey))
                if (holder?.playingIndicator != null) {
                    holder?.playingIndicator?.visibility = View.GONE
                }
            } else {
                holder?.itemView?.alpha = 1.0f
                holder?.title?.setTextColor(ContextCompat.getColor(MyTunerApp.instance(), R.color.mytuner_old_main_color))
                if (holder?.playingIndicator != null) {
                    holder?.playingIndicator?.visibility = if (playing) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            // A row click plays its burst (ItemClickRouter's case 0), not through this class's own onClick.
            viewHolder.itemView.setOnClickListener { listener.onBurstSelected(burst) }

        }
    }

    override fun onClick(v: View?) {

    }
}
