package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.callbacks.ReorderCallback
import app.listeners.ClickDispatcher
import viewholders.TitleOnlyStationsHolder

class SearchHeaderItem(
    val title: String,
    val action: StationsFragment.StationsSelectionListener,
    val badgeId: Long?,
    val viewType:Int
) : ReorderCallback {
    /**
     * Binding happens here because onBindItem does nothing. View type 0 registers click code 5 and
     * any other type code 6.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when(viewType){
            0-> (viewHolder as? TitleOnlyStationsHolder)?.apply {
                titleText.text = title
                itemView.setOnClickListener(ClickDispatcher(this@SearchHeaderItem, 5))
            }
            else->(viewHolder as? TitleOnlyStationsHolder)?.apply{
                titleText.text = title
                itemView.setOnClickListener(ClickDispatcher(this@SearchHeaderItem, 6))
            }
        }
    }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        return
    }

    /**
     * Always reports two items, whatever the title.
     */
    override fun getItemCount() = 2
}
