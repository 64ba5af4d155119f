/*
 * Stores an int preference chosen with a NumberPicker in a dialog. A new picker is made each time
 * the dialog opens and is set to the current value. On OK the chosen number is offered to the
 * change listener, then kept and persisted. The first value comes from storage or from the XML
 * default.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

/** The sleep timer setting: a number of minutes picked in a dialog, 0 for off. */
public class NumberPickerPreference extends DialogPreference {
    /**
     * The picker's upper limit: 240 minutes, or four hours.
     */
    private static final int MAX_VALUE = 240;
    private int mValue;
    private NumberPicker mPicker;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
        persistInt(value);
    }

    @Override
    protected View onCreateDialogView() {
        mPicker = new NumberPicker(getContext());
        mPicker.setMinValue(0);
        mPicker.setMaxValue(MAX_VALUE);
        return mPicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mPicker.setValue(mValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel, or a listener that refuses the number, leaves the value as it was.
        if (positiveResult && callChangeListener(mPicker.getValue())) {
            setValue(mPicker.getValue());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores the persisted value, or 0 if none is stored. Otherwise it uses the XML default,
        // or 0 when that default is not an Integer.
        setValue(restoreValue ? getPersistedInt(0) : (defaultValue instanceof Integer ? (Integer) defaultValue : 0));
    }
}
