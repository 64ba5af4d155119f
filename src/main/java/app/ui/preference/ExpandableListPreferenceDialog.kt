/*
 * Shows a list preference's entries as groups the user can open and close, and stores the tapped
 * entry's value. onBindDialogView splits the entries by their group value, in the order each group
 * first appears, and hands the split to an inline adapter. entries, entryValues and groupValues
 * are parallel arrays, so the same index links an entry to its value and to its group. A child
 * click stores the value if the change listener allows it, then closes the dialog, so
 * onDialogClosed has nothing left to do.
 */
package app.ui.preference

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import com.garlano.mytunerlib.preference.expandable_list.ExpandableListPreference

/**
 * The alarm radio list of the settings screen: the preference's entries grouped by their group
 * value (the current radio and the last-radio option, then the favourites); a tapped entry's value
 * is stored under the preference's key and the dialog closes.
 */
class ExpandableListPreferenceDialog : PreferenceDialogFragmentCompat() {

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val pref = preference as ExpandableListPreference
        val entries = pref.entries ?: emptyArray()
        val values = pref.entryValues ?: emptyArray()
        val groups = pref.groupValues ?: emptyArray()
        // An entry with no group value gets a blank name and joins any other entry without one.
        // distinct keeps the order in which names are first seen: groups ["A","A","B"] give names
        // ["A","B"].
        val groupNames = entries.indices.map { groups.getOrElse(it) { "" }.toString() }.distinct()
        // Each group holds the indexes of its entries, not the entries themselves. For
        // ["A","A","B"] the lists are [[0,1],[2]], and these indexes are later used to look up
        // both the title and the stored value.
        val children = groupNames.map { name -> entries.indices.filter { groups.getOrElse(it) { "" }.toString() == name } }
        val list = view as ExpandableListView
        list.setAdapter(object : BaseExpandableListAdapter() {
            override fun getGroupCount() = groupNames.size
            override fun getChildrenCount(group: Int) = children[group].size
            override fun getGroup(group: Int) = groupNames[group]
            override fun getChild(group: Int, child: Int) = entries[children[group][child]]
            override fun getGroupId(group: Int) = group.toLong()
            // A child's id is its index in the entries, so it stays the same whichever group the
            // entry sits in. This is what makes hasStableIds true.
            override fun getChildId(group: Int, child: Int) = children[group][child].toLong()
            override fun hasStableIds() = true
            override fun isChildSelectable(group: Int, child: Int) = true
            override fun getGroupView(group: Int, expanded: Boolean, convertView: View?, parent: ViewGroup): View =
                row(convertView, parent, android.R.layout.simple_expandable_list_item_1, groupNames[group])
            override fun getChildView(group: Int, child: Int, last: Boolean, convertView: View?, parent: ViewGroup): View =
                row(convertView, parent, android.R.layout.simple_list_item_1, getChild(group, child))
        })
        // Every group starts open, so all entries are visible without tapping a header.
        for (i in groupNames.indices) list.expandGroup(i)
        list.setOnChildClickListener { _, _, group, child, _ ->
            val value = values[children[group][child]].toString()
            // The change listener can refuse the value. In that case nothing is stored, but the
            // dialog still closes.
            if (pref.callChangeListener(value)) {
                pref.sharedPreferences?.edit()?.putString(pref.key, value)?.apply()
            }
            dismiss()
            true
        }
    }

    /**
     * Reuses the recycled row when one is given. Both layouts passed in contain text1.
     */
    private fun row(convertView: View?, parent: ViewGroup, layout: Int, text: CharSequence): View {
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)
        row.findViewById<TextView>(android.R.id.text1).text = text
        return row
    }

    /**
     * The value is stored on click, so closing the dialog any other way stores nothing.
     */
    override fun onDialogClosed(positiveResult: Boolean) {}
}
