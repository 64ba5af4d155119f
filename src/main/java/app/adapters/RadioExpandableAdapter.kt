/*
 * Implements ExpandableListAdapter for radios grouped under header codes, where code 0 is titled
 * with the recents string and 1 with the favorites string. Callers fill groupItems and childItems
 * themselves and then call notifyObservers, which tells every registered DataSetObserver that the
 * data changed. Group and child views are freshly inflated on each call, and convertView is not
 * reused. Clicking a child row reports the radio id to the listener and moves the grey highlight
 * onto that row, with headerView holding the row clicked last.
 */
package app.adapters

import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.squareup.picasso.Picasso
import java.util.Hashtable

class RadioExpandableAdapter(val listener: OnRadioSelectedListener) : ExpandableListAdapter {
    interface OnRadioSelectedListener {
        fun onRadioSelected(radioId: Long)
    }

    /**
     * Group codes in display order; the value at a position, not the position itself, chooses the
     * header title in getGroupView.
     */
    val groupItems = ArrayList<Int>()
    /**
     * Children keyed by group position; a missing key counts as an empty group in getChildrenCount
     * and yields a blank View in getChildView.
     */
    val childItems = Hashtable<Int, List<Radio>>()
    /**
     * Observers are called only from notifyObservers, so the list learns of data changes only
     * through that call.
     */
    private val observers = ArrayList<DataSetObserver>()
    /**
     * The child row clicked last, whose card is set back to white when another row is clicked.
     */
    var headerView: View? = null

    fun notifyObservers() {
        for (i in observers) {
            i.onChanged()
        }
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        // A child position past the end of an existing list throws here, while a missing group
        // gives null and falls through to an empty View.
        val radio = childItems[groupPosition]?.get(childPosition)
        if (radio != null) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.basic_navigation_item_vertical_list_row, null, false)
            // Rows with an empty image URL get no Picasso load and keep the layout's default
            // image.
            if (radio.imageUrl.isNotEmpty()) {
                Picasso.get().load(radio.imageUrl)
                        .fit().centerInside()
                        .into(view.findViewById<ImageView>(R.id.iv_image_basic_navigation_item_list_row))
            }
            view.findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text = radio.title
            view.findViewById<ImageView>(R.id.basic_navigation_item_favorite_iv).visibility = View.GONE
            view.setOnClickListener {
                listener.onRadioSelected(radio.id)
                // The previously clicked row loses its highlight and this row is remembered.
                headerView?.findViewById<CardView>(R.id.basic_navigation_item_list_row_card_view)
                        ?.setBackgroundResource(R.color.white)
                view.findViewById<CardView>(R.id.basic_navigation_item_list_row_card_view)
                        ?.setBackgroundResource(R.color.light_grey)
                headerView = view
            }
            return view
        }
        return View(parent.context)
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val group = groupItems[groupPosition]
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_onboarding_sports_title_row, null, false)
        convertView.setBackgroundResource(R.color.white)
        // Codes other than 0 and 1 get an empty title.
        val title = when (group) {
                0 -> parent.context.getString(R.string.TRANS_HOME_HEADER_RECENTS)
                1 -> parent.context.getString(R.string.TRANS_HOME_HEADER_FAVORITES)
                else -> ""
            }
        if (isExpanded) {
            convertView.findViewById<ImageView>(R.id.onboarding_sports_title_indicator_iv).setImageResource(R.drawable.mytuner_vec_arrow_down)
        } else {
            convertView.findViewById<ImageView>(R.id.onboarding_sports_title_indicator_iv).setImageResource(R.drawable.mytuner_vec_arrow_right)
        }
        convertView.findViewById<TextView>(R.id.onboarding_sports_title_row_tv).text = title

        return convertView
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return childItems[groupPosition]?.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The child position itself, which getCombinedChildId then mixes with the group id.
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return childItems[groupPosition]?.size ?: 0
    }

    /**
     * Child ids are positions, so this stays unique while a group has fewer than 200000 children;
     * e.g. group 1, child 5 gives 200005 with the top bit set, which keeps it apart from group ids.
     */
    override fun getCombinedChildId(groupId: Long, childId: Long): Long {
        return Long.MIN_VALUE or (groupId * 200000 + childId)
    }

    /**
     * Group ids are returned unchanged, so a non-negative id keeps its top bit clear and stays
     * apart from combined child ids.
     */
    override fun getCombinedGroupId(groupId: Long): Long {
        return groupId
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupItems[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupItems.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids equal positions, so a group keeps its id only while nothing is added or removed
        // before it.
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun isEmpty(): Boolean {
        // Empty means no groups at all; groups whose child list is empty or missing still count.
        return groupItems.isEmpty()
    }

    /**
     * Expanding and collapsing need no bookkeeping, because getGroupView reads isExpanded each
     * time it draws the header arrow.
     */
    override fun onGroupCollapsed(groupPosition: Int) {

    }

    override fun onGroupExpanded(groupPosition: Int) {

    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        observers.add(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        // Removal is by equality, and an observer that was never registered, or null, leaves the
        // list unchanged.
        observers.remove(observer)
    }
}
