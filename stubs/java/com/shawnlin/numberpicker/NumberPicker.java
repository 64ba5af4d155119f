/*
 * Stand-in for com.shawnlin:number-picker (not served): the number wheel of the sleep timer dialog and
 * of the register form's year of birth. The platform NumberPicker does the picking; this class adds
 * the styling members those screens call and reads its range from the layout (attrs pickerMin,
 * pickerMax, pickerValue).
 */
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlano.itunerpro.R;

public class NumberPicker extends android.widget.NumberPicker {

    private float selectedTextSize;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShawnlinNumberPicker);
        setMinValue(a.getInt(R.styleable.ShawnlinNumberPicker_pickerMin, 0));
        setMaxValue(a.getInt(R.styleable.ShawnlinNumberPicker_pickerMax, 0));
        setValue(a.getInt(R.styleable.ShawnlinNumberPicker_pickerValue, getMinValue()));
        a.recycle();
    }

    public void setDividerThickness(int thickness) {
        setSelectionDividerHeight(thickness);
    }

    public void setDividerColorResource(int colorRes) {
        // the platform picker draws its divider in the theme's colour
    }

    public void setDividerDistance(int distance) {
        // the platform picker spaces its dividers itself
    }

    /** Text size from a dimension resource. */
    public void setTextSize(int dimenRes) {
        setTextSize(getResources().getDimension(dimenRes));
    }

    public void setTextColorResource(int colorRes) {
        setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
    }

    public float getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
        setTextSize(size);
    }
}
