/*
 * Dialog preference whose dialog uses a fixed layout and shows no positive button, carrying
 * nullable entry and group arrays plus a string view of its stored value. Binding records the view
 * holder, so later enable changes can recolor the title: dark grey when enabled, light grey when
 * disabled.
 */
package com.garlano.mytunerlib.preference.expandable_list

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder

import com.garlano.itunerpro.R

class ExpandableListPreference : DialogPreference {

    /**
     * Last bound holder; it stays null until onBindViewHolder runs, and until then setEnabled
     * changes only the enabled state.
     */
    var holder: PreferenceViewHolder? = null

    /**
     * These four arrays start null and nothing in this class fills them.
     */
    var entries: Array<CharSequence>? = null
    var entryValues: Array<CharSequence>? = null

    var groupTitles: Array<CharSequence>? = null
    var groupValues: Array<CharSequence>? = null


    constructor(ctxt: Context, attrs: AttributeSet) : super(ctxt, attrs) {
        this.dialogLayoutResource = R.layout.expandablelistpreference_layout
        this.positiveButtonText = null
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        val title = holder?.findViewById(android.R.id.title)
        if (title is TextView) {
            if (enabled) {
                title.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            } else {
                title.setTextColor(context.resources.getColor(R.color.light_grey))
            }
        }
    }


    /**
     * Reads the string stored under this key, or "0" when absent; throws if no preference manager
     * or shared preferences are attached.
     */
    val persistedValue: CharSequence?
        get() = preferenceManager?.sharedPreferences!!.getString(this.key, "0")

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val title = holder.findViewById(android.R.id.title)
        if (title is TextView) {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            if (isEnabled) {
                title.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            }
        }
        this.holder = holder

    }

}
