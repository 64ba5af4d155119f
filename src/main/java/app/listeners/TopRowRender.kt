package app.listeners

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import melrevik.BurstDetailsFragment
import viewholders.BurstTopViewHolder

/**
 * Header row of a playlist's details (view type 7): the fragment's topics observer puts the
 * playing burst's topic buttons into the holder it keeps.
 */
class TopRowRender(val playlist: MyBurstPlaylist, val listener: PlayerCallback, val fragment: BurstDetailsFragment) : ReorderCallback {

    var holder: BurstTopViewHolder? = null

    override val itemCount: Int
        get() = 7

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        holder = viewHolder as? BurstTopViewHolder
    }

    override fun onBindItem(itemHolder: RecyclerView.ViewHolder, position: Int) {}
}
