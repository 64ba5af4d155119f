/*
 * Checkbox preference that restyles its title each time the row is bound: sans-serif-medium, dark
 * grey, and allowed to wrap over several lines.
 */
package com.garlano.mytunerlib.ui.views.preferences

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

class CustomCheckBoxPreference : CheckBoxPreference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Super binds the standard title first, so the styling below overrides it instead of being
        // overwritten.
        super.onBindViewHolder(holder)
        val titleText = holder.findViewById(android.R.id.title)
        // The type check skips styling when the row layout has no TextView under the title id.
        if (titleText is TextView) {
            titleText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            titleText.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            titleText.setSingleLine(false)
        }
    }
}
