/*
 * Preference category whose title is restyled on every bind as bold sans-serif at size 16 in the
 * preferences_text_color color.
 */
package com.garlano.mytunerlib.ui.views.preferences

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

class CustomPreferenceCategory : PreferenceCategory {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Runs after super so these values replace the category styling the base binding applies.
        val titleText = holder.findViewById(android.R.id.title)
        if (titleText is TextView) {
            titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            // The textSize setter takes scaled pixels, so 16 grows or shrinks with the user's font
            // scale.
            titleText.textSize = 16f
            titleText.setTextColor(context.resources.getColor(R.color.preferences_text_color))
        }
    }
}
