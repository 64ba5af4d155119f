/*
 * Builds the alarm settings header: it inflates a layout, loads the enabled flag, weekdays and
 * alarm time from PreferencesHelper into checkboxes and number pickers, and offers getters that
 * read the user's choices back. The time is parsed as a string of hour, the letter h, then
 * minutes, with a 0..23 hour. In 12-hour device format the init block splits that hour into a
 * 1..12 picker value plus pmState, and getSelectedAlarmTime and getSelectedHour turn them back
 * into 0..23. The enabled checkbox drives updateEnabledState, which enables or greys out the day,
 * time and AM/PM controls.
 */
package alarm

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

/**
 * With a null alarmSettings the view starts disabled, with no days checked and a time of 0h0,
 * which the 12-hour picker shows as 12 AM.
 */
class AlarmSettingsView(context: Context, private val alarmSettings: PreferencesHelper?) : ConstraintLayout(context) {

    companion object {
        /**
         * pmState uses 0 for AM; PM is the literal 1 wherever it is set or compared.
         */
        const val AM_STATE = 0
    }

    private lateinit var alarmEnabledTextView: TextView

    private lateinit var alarmEnabledCheckBox: CheckBox

    private lateinit var sundayCheckBox: CheckBox

    private lateinit var mondayCheckBox: CheckBox

    private lateinit var tuesdayCheckBox: CheckBox

    private lateinit var wednesdayCheckBox: CheckBox

    private lateinit var thursdayCheckBox: CheckBox

    private lateinit var fridayCheckBox: CheckBox

    private lateinit var saturdayCheckBox: CheckBox

    private lateinit var timeAmTextView: TextView

    private lateinit var timePmTextView: TextView

    private lateinit var hourNumberPicker: NumberPicker

    private lateinit var minutesNumberPicker: NumberPicker

    /**
     * Only meaningful in 12-hour format; it is set by the init block and highlightAmPm, and read
     * by getSelectedAlarmTime and getSelectedHour.
     */
    private var pmState: Int = 0

    /**
     * Filled by findCachedViewById so that repeated lookups of the same id, such as the AM/PM
     * labels below, skip the view tree search.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        View.inflate(context, R.layout.fragment_alarm_settings_list_header, this)

        alarmEnabledTextView = findCachedViewById(R.id.alarm_settings_alarm_enabled_tv)!!.let { it as TextView }

        alarmEnabledCheckBox = findCachedViewById(R.id.alarm_settings_enabled_checkbox)!!.let { it as CheckBox }
        // The listener is attached before isChecked is restored, so restoring a true value already
        // triggers updateEnabledState once.
        alarmEnabledCheckBox.setOnCheckedChangeListener { _, _ -> updateEnabledState() }

        sundayCheckBox = findCachedViewById(R.id.alarm_settings_sunday_box)!!.let { it as CheckBox }
        mondayCheckBox = findCachedViewById(R.id.alarm_settings_monday_box)!!.let { it as CheckBox }
        tuesdayCheckBox = findCachedViewById(R.id.alarm_settings_tuesday_box)!!.let { it as CheckBox }
        wednesdayCheckBox = findCachedViewById(R.id.alarm_settings_wednesday_box)!!.let { it as CheckBox }
        thursdayCheckBox = findCachedViewById(R.id.alarm_settings_thursday_box)!!.let { it as CheckBox }
        fridayCheckBox = findCachedViewById(R.id.alarm_settings_friday_box)!!.let { it as CheckBox }
        saturdayCheckBox = findCachedViewById(R.id.alarm_settings_saturday_box)!!.let { it as CheckBox }

        val lastStationCheckBox = findCachedViewById(R.id.alarm_settings_last_station_checkbox)!!.let { it as CheckBox }

        timeAmTextView = findCachedViewById(R.id.alarm_settings_am_tv)!!.let { it as TextView }
        timeAmTextView.setOnClickListener { highlightAmPm(it.id) }

        timePmTextView = findCachedViewById(R.id.alarm_settings_pm_tv)!!.let { it as TextView }
        timePmTextView.setOnClickListener { highlightAmPm(it.id) }

        hourNumberPicker = findCachedViewById(R.id.alarm_settings_hour_picker)!!.let { it as NumberPicker }
        minutesNumberPicker = findCachedViewById(R.id.alarm_settings_minutes_picker)!!.let { it as NumberPicker }

        // Restoring checkbox & time picker selection
        val isEnabled = alarmSettings?.getAlarmEnabled() ?: false

        alarmEnabledCheckBox.isChecked = isEnabled

        val days = alarmSettings?.getAlarmDays() ?: setOf()

        // AM/PM labels are only shown in 12-hour format
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            findCachedViewById(R.id.alarm_settings_am_tv)!!.visibility = View.INVISIBLE
            findCachedViewById(R.id.alarm_settings_pm_tv)!!.visibility = View.INVISIBLE
        } else {
            findCachedViewById(R.id.alarm_settings_am_tv)!!.visibility = View.VISIBLE
            findCachedViewById(R.id.alarm_settings_pm_tv)!!.visibility = View.VISIBLE
        }

        // Needed because the checked-change listener fires only when the state changes; with a
        // stored false nothing fires, and this call still disables the controls and shows the off
        // text.
        updateEnabledState()
        setupWeekdaysCheckBoxes(days)

        val is24HourFormat = DateFormat.is24HourFormat(context)
        // Splitting "15h30" on "h" gives ["15", "30"]; an empty or missing value gives [""], so
        // the hour falls back to 0.
        val alarmTime = (alarmSettings?.getAlarmTime() ?: "")?.split("h")?.toTypedArray()
        var alarmHour = if (alarmTime!![0].isNotEmpty()) Integer.parseInt(alarmTime[0]) else 0

        // Setup hour NumberPicker
        if (is24HourFormat) {
            hourNumberPicker.minValue = 0
            hourNumberPicker.maxValue = 23
        } else {
            hourNumberPicker.minValue = 1
            hourNumberPicker.maxValue = 12
        }

        // One label per picker value: 24 labels for 0..23, or 12 for 1..12.
        val displayedValues = arrayOfNulls<String>(1 + hourNumberPicker.maxValue - hourNumberPicker.minValue)
        for (i in displayedValues.indices) {
            // Label i belongs to value minValue + i, so the 12-hour picker shifts by one and shows
            // "01".."12".
            val index = i + if (is24HourFormat) 0 else 1
            displayedValues[i] = if (index < 10) "0" + index else Integer.toString(index)
        }

        hourNumberPicker.displayedValues = displayedValues

        if (!is24HourFormat) {
            // A stored 15 becomes PM with picker value 3, and a stored 12 becomes PM with 0, which
            // the next step turns into 12.
            if (alarmHour >= 12) {
                timePmTextView.setTextColor(resources.getColor(R.color.mytuner_old_main_color))
                timeAmTextView.setTextColor(resources.getColor(R.color.light_grey))
                pmState = 1
                alarmHour -= 12
            } else {
                timeAmTextView.setTextColor(resources.getColor(R.color.mytuner_old_main_color))
                timePmTextView.setTextColor(resources.getColor(R.color.light_grey))
                pmState = 0
            }
            // Midnight and noon are shown as 12 on the 1..12 picker
            if (alarmHour == 0) alarmHour = 12
        }
        hourNumberPicker.value = alarmHour

        // Setup minute NumberPicker
        minutesNumberPicker.minValue = 0
        minutesNumberPicker.maxValue = 59
        val alarmMinutes = (alarmSettings?.getAlarmTime() ?: "")?.split("h")?.toTypedArray()
        // Minutes are read only when the stored string has a part after "h"; otherwise the picker
        // starts at 0.
        val alarmMinutesValue = if (alarmMinutes!!.size > 1) Integer.parseInt(alarmMinutes[1]) else 0
        val minutesDisplayedValues = arrayOfNulls<String>(60)
        for (i in minutesDisplayedValues.indices) {
            minutesDisplayedValues[i] = if (i < 10) "0" + i else Integer.toString(i)
        }
        minutesNumberPicker.displayedValues = minutesDisplayedValues
        minutesNumberPicker.value = alarmMinutesValue
    }

    /**
     * Days are coded "1" for Sunday through "7" for Saturday; getSelectedAlarmDays must use the
     * same codes so a saved set restores the same boxes.
     */
    private fun setupWeekdaysCheckBoxes(days: Set<String>) {
        sundayCheckBox.isChecked = days.contains("1")
        mondayCheckBox.isChecked = days.contains("2")
        tuesdayCheckBox.isChecked = days.contains("3")
        wednesdayCheckBox.isChecked = days.contains("4")
        thursdayCheckBox.isChecked = days.contains("5")
        fridayCheckBox.isChecked = days.contains("6")
        saturdayCheckBox.isChecked = days.contains("7")
    }

    /**
     * Returns an empty set when no day is checked.
     */
    fun getSelectedAlarmDays(): Set<String> = HashSet<String>().apply {
        if (sundayCheckBox.isChecked) add("1")
        if (mondayCheckBox.isChecked) add("2")
        if (tuesdayCheckBox.isChecked) add("3")
        if (wednesdayCheckBox.isChecked) add("4")
        if (thursdayCheckBox.isChecked) add("5")
        if (fridayCheckBox.isChecked) add("6")
        if (saturdayCheckBox.isChecked) add("7")
    }

    /**
     * Produces the same hour-h-minute form the init block parses, with a 0..23 hour and unpadded
     * numbers, for example 7:05 PM gives "19h5".
     */
    fun getSelectedAlarmTime() : String  = if (android.text.format.DateFormat.is24HourFormat(context)) {
        hourNumberPicker.value.toString() + "h" + minutesNumberPicker.value
    } else {
        if (pmState != 1) {
            val value = hourNumberPicker.value
            // In AM, picker value 12 means midnight, so it maps to hour 0.
            val selectedHour = if (value == 12) 0 else value
            "" + selectedHour + "h" + minutesNumberPicker.value
        } else {
            // In PM, 12 + 12 = 24 maps back to 12 for noon, while 3 becomes 15.
            val value = hourNumberPicker.value + 12
            "" + (if (value == 24) 12 else value) + "h" + minutesNumberPicker.value
        }
    }

    /**
     * Applies the same 12-hour to 24-hour mapping as getSelectedAlarmTime and must stay in step
     * with it.
     */
    fun getSelectedHour(): Int = if (android.text.format.DateFormat.is24HourFormat(context)) {
        hourNumberPicker.value
    } else {
        if (pmState != 1) {
            if (hourNumberPicker.value == 12) 0 else hourNumberPicker.value
        } else {
            var value = hourNumberPicker.value + 12
            if (value == 24) value = 12
            value
        }
    }

    /**
     * Runs from the enabled checkbox listener and once from init, and also sets the label to the
     * on or off string.
     */
    fun updateEnabledState() {
        val isEnabled = alarmEnabledCheckBox.isChecked
        sundayCheckBox.isEnabled = isEnabled

        mondayCheckBox.isEnabled = isEnabled
        tuesdayCheckBox.isEnabled = isEnabled
        wednesdayCheckBox.isEnabled = isEnabled
        thursdayCheckBox.isEnabled = isEnabled
        fridayCheckBox.isEnabled = isEnabled
        saturdayCheckBox.isEnabled = isEnabled

        hourNumberPicker.isEnabled = isEnabled
        minutesNumberPicker.isEnabled = isEnabled

        timeAmTextView.isEnabled = isEnabled
        timePmTextView.isEnabled = isEnabled

        val enableText = if (isEnabled) {
            resources.getString(R.string.TRANS_GENERAL_ON)
        } else {
            resources.getString(R.string.TRANS_GENERAL_OFF)
        }

        alarmEnabledTextView.text = enableText
    }

    /**
     * Receives the clicked label's id; any other id leaves the colors and pmState unchanged.
     */
    fun highlightAmPm(id: Int) {
        if (id == R.id.alarm_settings_am_tv) {
            timeAmTextView.setTextColor(resources.getColor(R.color.mytuner_old_main_color))
            timePmTextView.setTextColor(resources.getColor(R.color.light_grey))
            pmState = AM_STATE
        } else if (id == R.id.alarm_settings_pm_tv) {
            timePmTextView.setTextColor(resources.getColor(R.color.mytuner_old_main_color))
            timeAmTextView.setTextColor(resources.getColor(R.color.light_grey))
            pmState = 1
        }
    }

    fun getAlarmEnabled(): Boolean = alarmEnabledCheckBox.isChecked

    fun getSelectedMinutes(): Int = minutesNumberPicker.value

    /**
     * A view that is not found returns null and is not cached, so a later call searches again.
     */
    private fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }
}
