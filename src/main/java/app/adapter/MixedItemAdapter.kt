package app.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class MixedItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Holds entries of any type; every non-String entry shares view type 1.
   */
  val items = ArrayList<Any>()

  /** Replaces the rows with [list] and redraws them. */
  fun setItemsList(list: List<Any>) {
    items.clear()
    items.addAll(list)
    notifyDataSetChanged()
  }

  // String items use their own view type
  final override fun getItemViewType(position: Int) = if (items[position] is String) 4 else 1
}
