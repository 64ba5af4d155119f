/*
 * Contract a drag-reorderable list uses to start drags, count and bind rows.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView

interface ReorderCallback {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    val itemCount:Int
    fun onBindItem(itemHolder: RecyclerView.ViewHolder, position:Int)
}
