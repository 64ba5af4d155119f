/*
 * Keeps one time of day as a "HH:mm" string in the preference store and edits it in a TimePicker
 * dialog. Both the initial value (the persisted string or the XML default) and a confirmed dialog
 * go through setTime, which parses the string into mHour and mMinute and persists it. Each time
 * the dialog opens, onBindDialogView loads those two fields into the freshly created picker.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;
import android.preference.DialogPreference;

import java.util.Locale;

/** The alarm time setting: a time picker in a dialog, kept as "HH:mm". */
public class TimePreference extends DialogPreference {
    private int mHour;
    private int mMinute;
    private TimePicker mPicker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    /** The hour of a "HH:mm" time. */
    public static int getHour(String time) {
        // Splits on the colon and trims, so " 7:05" gives 7; a non-numeric part throws
        // NumberFormatException.
        return Integer.parseInt(time.split(":")[0].trim());
    }

    /** The minute of a "HH:mm" time. */
    public static int getMinute(String time) {
        // Index 1 needs a colon: "08" alone throws ArrayIndexOutOfBoundsException, while "08:30"
        // gives 30.
        return Integer.parseInt(time.split(":")[1].trim());
    }

    @Override
    protected View onCreateDialogView() {
        mPicker = new TimePicker(getContext());
        return mPicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mPicker.setHour(mHour);
        mPicker.setMinute(mMinute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Locale.US keeps ASCII digits, and %02d pads each field, so 9 and 5 become "09:05".
            String time = String.format(Locale.US, "%02d:%02d", mPicker.getHour(), mPicker.getMinute());
            // A change listener returning false vetoes the new time, so nothing is stored.
            if (callChangeListener(time)) {
                setTime(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With nothing persisted and no XML default, the value is midnight, "00:00".
        String time = restoreValue ? getPersistedString("00:00") : (defaultValue != null ? defaultValue.toString() : "00:00");
        setTime(time);
    }

    private void setTime(String time) {
        mHour = getHour(time);
        mMinute = getMinute(time);
        persistString(time);
    }
}
