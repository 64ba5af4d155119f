package app.onboarding.items

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ReorderCallback
import viewholders.TitleOnlyViewHolder

/**
 * A section title row of the programming tab ("next events", "next programs"); a title-only row
 * (kind 2), bound to a TitleOnlyViewHolder.
 */
class HeaderItemBinder(val title: String) : ReorderCallback {

    override val itemCount: Int
        get() = 2

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? TitleOnlyViewHolder)?.titleText?.text = title
    }

    override fun onBindItem(itemHolder: RecyclerView.ViewHolder, position: Int) {}
}
