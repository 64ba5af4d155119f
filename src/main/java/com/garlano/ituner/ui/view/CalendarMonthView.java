/*
 * Draws a calendar icon stretched over the view's content area, with a number centered on top of
 * it. The number, text size, color and vertical offset come from XML attributes in init, and
 * setters can change some of them later. Each setter calls invalidateTextPaintAndMeasurements,
 * which rebuilds the string and its measured width. onDraw only reads those cached values, so any
 * new field that affects the text must also trigger that method.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garlano.itunerlib.R;

import java.util.Vector;

public class CalendarMonthView extends View {

    private static Vector<Typeface> cache = new Vector<>();

    private Context mContext;
    private int number;
    private float offsetFromTop;
    private Drawable mDrawable;
    private int mColor = Color.BLACK;
    /**
     * Text size in pixels for the paint; stays 0 when the dimension attribute is absent.
     */
    private float mDimension = 0f;
    private TextPaint mTextPaint;
    private float mTextWidth;
    /**
     * Holds only the font's bottom metric, the distance below the baseline, not a full line
     * height.
     */
    private float mTextHeight;

    private String mString;

    public CalendarMonthView(Context context) {
        super(context);
        init(null, 0);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Every attribute falls back to the field's current value, so an attribute missing from XML
     * keeps the default set in the field declarations.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CalendarMonthView, defStyle, 0);

        mColor = a.getColor(
                R.styleable.CalendarMonthView_color,
                mColor);

        mDimension = a.getDimension(R.styleable.CalendarMonthView_dimension, mDimension);

        offsetFromTop = a.getDimension(R.styleable.CalendarMonthView_offsetFromTop, offsetFromTop);

        number = a.getInt(R.styleable.CalendarMonthView_number, number);

        // The icon is always the fixed calendar drawable; no attribute selects it.
        mDrawable= AppCompatResources.getDrawable(getContext(), R.drawable.ic_calendar);

        // Recycled before the paint is built; no attribute is read after this point.
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Rebuilds the string and its width from the current number, size and color, and asks for a
     * redraw. Call it after any of those or the offset change so onDraw draws the right text.
     */
    private void invalidateTextPaintAndMeasurements() {
        mString = String.valueOf(number);
        mTextPaint.setTextSize(mDimension);
        mTextPaint.setColor(mColor);
        mTextWidth = mTextPaint.measureText(mString);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // onDraw adds half of this value to the vertical center to place the baseline.
        mTextHeight = fontMetrics.bottom;
        invalidate();
    }


    /**
     * Gets the text color.
     *
     * @return The text color.
     */
    public int getColor() {
        return mColor;
    }

    public float getDimension() {
        return mDimension;
    }

    public int getNumber() {
        return number;
    }

    public float getOffsetFromTop() {
        return offsetFromTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // Skips the icon if its drawable could not be loaded; the number is still drawn.
        if (mDrawable != null) {
            mDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth, paddingTop + contentHeight);
            mDrawable.draw(canvas);
        }

        // Centers horizontally: with a content width of 100 and a text width of 20, x =
        // paddingLeft + 40.
        float textBaseX = paddingLeft + (contentWidth - mTextWidth) / 2;
        // Puts the baseline slightly below center. With paddingTop 0, content height 100, a bottom
        // metric of 6 and an offset of 4, y = 0 + 53 + 4 = 57.
        float textBaseY = paddingTop + (contentHeight + mTextHeight) / 2 + offsetFromTop;
        canvas.drawText(mString, textBaseX, textBaseY, mTextPaint);
    }

    /**
     * Sets the color of the text
     *
     * @param color The text color to use.
     */
    public void setColor(int color) {
        mColor = color;
        invalidateTextPaintAndMeasurements();
    }

    public void setNumber(int number) {
        this.number = number;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * The offset does not affect the measurements, but the call forces the redraw that picks it
     * up.
     */
    public void setOffsetFromTop(float offsetFromTop) {
        this.offsetFromTop = offsetFromTop;
        invalidateTextPaintAndMeasurements();
    }
}
