package app.callbacks

import androidx.recyclerview.widget.RecyclerView

interface ReorderCallback {
    /**
     * viewHolder is nullable, so implementations must handle a null holder.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
    fun getItemCount():Int
    fun onBindItem(itemHolder: RecyclerView.ViewHolder, position:Int)
}
