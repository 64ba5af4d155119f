/*
 * List preference that restyles its title on every bind to sans-serif-medium in dark grey; unlike
 * the checkbox variant it leaves line wrapping as the layout sets it.
 */
package com.garlano.mytunerlib.ui.views.preferences

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

class CustomListPreference : ListPreference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Called first so the base binding of title and summary is done before the typeface and
        // color are replaced.
        super.onBindViewHolder(holder)
        val titleText = holder.findViewById(android.R.id.title)
        if (titleText is TextView) {
            titleText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            titleText.setTextColor(context.resources.getColor(R.color.text_dark_grey))
        }
    }
}
