package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.callbacks.ReorderCallback
import viewholders.TitleOnlyStationsHolder

class SearchHeaderItem(
    val title: String,
    val action: StationsFragment.StationsSelectionListener?,
    val badgeId: Long?,
    val viewType:Int
) : ReorderCallback {
    /**
     * Binding happens here because onBindItem does nothing. View type 0 is the genres row, any other
     * type the states row; either passes its own badge id (a country's, or null) to the listener.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when(viewType){
            0-> (viewHolder as? TitleOnlyStationsHolder)?.apply {
                titleText.text = title
                itemView.setOnClickListener { action?.onGenreSelected(badgeId) }
            }
            else->(viewHolder as? TitleOnlyStationsHolder)?.apply{
                titleText.text = title
                itemView.setOnClickListener { action?.onStateSelected(badgeId) }
            }
        }
    }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        return
    }

    /**
     * Always reports two items, whatever the title.
     */
    override val itemCount = 2
}
