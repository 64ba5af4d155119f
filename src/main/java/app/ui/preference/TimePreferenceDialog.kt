/*
 * Edits a time preference with a 24-hour picker that is built in onCreateDialogView.
 * onBindDialogView then loads the stored time into it, and onDialogClosed writes the new time back
 * on OK.
 */
package app.ui.preference

import android.content.Context
import android.view.View
import android.widget.TimePicker
import androidx.preference.PreferenceDialogFragmentCompat
import com.garlano.mytunerlib.preference.time_dialog.TimePreference

/**
 * The alarm time picker of the settings screen: shows the stored "<hour>h<minute>" time and, on OK,
 * stores the picked one under the preference's key.
 */
class TimePreferenceDialog : PreferenceDialogFragmentCompat() {
    /**
     * Set when the dialog view is created, which happens before it is bound and before it is
     * closed.
     */
    private var picker: TimePicker? = null

    override fun onCreateDialogView(context: Context): View =
        TimePicker(context).apply { setIs24HourView(true) }.also { picker = it }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        // Falls back to 12:00 when nothing is stored.
        val stored = preference.sharedPreferences?.getString(preference.key, "12h00")
        val hour = TimePreference.parser.parseHour(stored)
        val minute = TimePreference.parser.parseMinute(stored)
        picker?.apply {
            // The parser returns -1 for a part it could not read, and that part keeps the picker's
            // current value.
            if (hour != -1) this.hour = hour
            if (minute != -1) this.minute = minute
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        val picker = picker ?: return
        if (!positiveResult) return
        // The minute is not zero-padded, so 9:05 is stored as "9h5".
        val time = "${picker.hour}h${picker.minute}"
        if (preference.callChangeListener(time)) {
            preference.sharedPreferences?.edit()?.putString(preference.key, time)?.apply()
        }
    }
}
