/*
 * Plain preference that styles its title sans-serif-medium in dark grey on each bind, and gives
 * the row a white background only when its key equals the pref_settings_up_key string resource.
 */
package com.garlano.mytunerlib.ui.views.preferences

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

class CustomPreference : Preference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // key is null for a preference without one; the equality check is then false and the
        // background stays as the layout set it.
        if (key == context.resources.getString(R.string.pref_settings_up_key)) {
            holder.itemView?.setBackgroundResource(R.color.white)
        }

        // Styling runs after the background change and only when the title view is a TextView.
        val titleText = holder.findViewById(android.R.id.title)
        if (titleText is TextView) {
            titleText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            titleText.setTextColor(context.resources.getColor(R.color.text_dark_grey))
        }
    }
}
