package app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist

abstract class PlaylistItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Entries that are not a MyBurstPlaylist, or have another id, get view type 1.
   */
  val items = ArrayList<Any?>()

  // The playlist with id -11 uses its own view type
  final override fun getItemViewType(position: Int) = when (val item = items[position]) {
    is MyBurstPlaylist -> if (item.id == -11L) 3 else 1
    else -> 1
  }
}
