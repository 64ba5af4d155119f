/*
 * Multi-select list preference that styles its title on bind and keeps the last bound holder, so
 * later setEnabled calls can recolor the title directly: dark grey when enabled, light grey when
 * disabled.
 */
package com.garlano.mytunerlib.ui.views.preferences

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

class CustomMultiSelectListPreference : MultiSelectListPreference {
    /**
     * Null until the first bind; before that setEnabled changes only the enabled state and colors
     * nothing.
     */
    var viewHolder: PreferenceViewHolder? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        val titleText = viewHolder?.findViewById(android.R.id.title)
        if (titleText is TextView) {
            if (enabled) {
                titleText.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            } else {
                titleText.setTextColor(context.resources.getColor(R.color.light_grey))
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val titleText = holder.findViewById(android.R.id.title)
        if (titleText is TextView) {
            titleText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            // A disabled row keeps whatever color the base bind gave it here; light grey comes
            // only from setEnabled, and only once a holder has been stored.
            if (isEnabled) {
                titleText.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            }
        }

        // Stored after styling, so this always points at the most recently bound holder.
        viewHolder = holder
    }
}
