/*
 * Dialog preference holding an integer whose setter writes straight to storage. The initial value
 * comes from storage or from the XML default read by onGetDefaultValue, and binding keeps the view
 * holder so setEnabled can recolor the title afterwards.
 */
package com.garlano.mytunerlib.preference.number_picker

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder

import com.garlano.itunerpro.R

class NumberPickerPreference : DialogPreference {

    private var holder : PreferenceViewHolder? = null
    /**
     * Every assignment persists, including the one made while setting the initial value.
     */
    var value: Int = 0
        set(value) {
            field = value
            persistInt(value)
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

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

    /**
     * Integer default attribute, 0 if it is missing.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    /**
     * Restoring takes the stored int, or 0 if none; otherwise a non-Int or null default also gives
     * 0. Example: a default of 5 on first run sets and persists 5.
     */
    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        val value = if (restorePersistedValue) {
            getPersistedInt(0)
        } else {
            (defaultValue as? Int) ?: 0
        }
        this.value = value
    }
}
