/*
 * Dialog preference for a time of day stored as a string like "7h30", with OK and Cancel buttons.
 * The initial string is split into private hour and minute fields through the shared TimeParser,
 * and binding keeps the view holder so setEnabled can recolor the title.
 */
package com.garlano.mytunerlib.preference.time_dialog

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder

import com.garlano.itunerpro.R

class TimePreference(context: Context, attrs: AttributeSet)
: DialogPreference(context, attrs) {

    private var holder: PreferenceViewHolder? = null
    private var hour: Int = 0
    private var minute: Int = 0

    init {
        positiveButtonText = context.getString(android.R.string.ok)
        negativeButtonText = context.getString(android.R.string.cancel)
    }

    /**
     * Restoring reads the stored string, falling back to the given default or to "12h00" when
     * there is none.
     */
    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        val time = if (restorePersistedValue) {
            if (defaultValue == null) getPersistedString("12h00") else getPersistedString(defaultValue.toString())
        } else {
            defaultValue.toString()
        }
        // Example: "7h30" gives hour 7 and minute 30.
        hour = parser.parseHour(time)
        minute = parser.parseMinute(time)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val title = holder.findViewById(android.R.id.title)
        if (title is TextView) {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            if (isEnabled) {
                title.setTextColor(context.resources.getColor(R.color.text_dark_grey))
            }
        }

        this.holder = holder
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
     * The default is the raw string attribute, possibly null.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    // Times are stored as "<hour>h<minute>"
    class TimeParser {

        // Splits on 'h' and drops trailing empty pieces; null or an empty string gives -1, and a
        // non-numeric first piece makes toInt throw.
        fun parseHour(hour: String?): Int {
            hour ?: return -1
            val split = hour.split(Character.toString('h').toRegex())
            val hourString = split.dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (hourString.isNotEmpty()) hourString[0].toInt() else -1
        }

        // Needs a second piece: "12h" splits to ["12", ""], the empty tail is dropped, so the
        // result is -1.
        fun parseMinute(minute: String?): Int {
            minute ?: return -1
            val split = minute.split(Character.toString('h').toRegex())
            val minuteString = split.dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (minuteString.size > 1) {
                minuteString[1].toInt()
            } else -1
        }

    }

    companion object {

        /**
         * One parser instance shared by every TimePreference; it holds no state.
         */
        internal val parser = TimeParser()

    }

}
