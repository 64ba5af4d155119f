/* Stand-in for the Bosch mySPIN server SDK (a car head-unit SDK, not rebuilt): its keyboard parts, enough for an external keyboard to lay out, draw and type into a text field on the phone. */
package com.bosch.myspin.serversdk.uielements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds one key's label, icon, backgrounds and bounds, and paints them onto a canvas: the pressed
 * flag picks the background, an icon is drawn in place of text, and a label starting with an
 * asterisk gets no text drawn.
 */
public class MySpinKeyboardButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mPosition = new Rect();
    private String mText;
    private Drawable mBackground = new ColorDrawable(0xFF424242);
    private Drawable mBackgroundPressed = new ColorDrawable(0xFF757575);
    private Bitmap mIcon;
    private boolean mFlyin;
    private boolean mSpecial;
    private boolean mPressed;
    private int mRightPadding;

    public MySpinKeyboardButton(Typeface typeface) {
        mPaint.setTypeface(typeface);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
    public void setBackground(int color) { mBackground = new ColorDrawable(color); }
    public void setBackground(Drawable background) { mBackground = background; }
    public void setBackgroundPressed(Drawable background) { mBackgroundPressed = background; }
    public void setIcon(Bitmap icon) { mIcon = icon; }
    public boolean isFlyinButton() { return mFlyin; }
    public void setFlyinButton(boolean flyin) { mFlyin = flyin; }
    public boolean isSpecialKey() { return mSpecial; }
    public void setSpecialKey(boolean special) { mSpecial = special; }
    public void setTextSize(float size) { mPaint.setTextSize(size); }
    public void setRightPadding(int padding) { mRightPadding = padding; }
    public boolean isButtonPressed() { return mPressed; }
    public void setButtonPressed(boolean pressed) { mPressed = pressed; }
    public Rect getPosition() { return mPosition; }

    /** With byExtent, (left, top, height, width); else (left, bottom, top, right). */
    public void setPosition(int a, int b, int c, int d, boolean byExtent) {
        if (byExtent) {
            mPosition.set(a, b, a + d, b + c);
        } else {
            mPosition.set(a, c, d, b);
        }
    }

    /** Shrinks the text until the label fits the button's width. */
    public void fitLabel() {
        if (mText == null) return;
        while (mPaint.getTextSize() > 8 && mPaint.measureText(mText) > mPosition.width() - mRightPadding) {
            mPaint.setTextSize(mPaint.getTextSize() - 1);
        }
    }

    public void draw(Canvas canvas) {
        Drawable bg = mPressed ? mBackgroundPressed : mBackground;
        if (bg != null) {
            bg.setBounds(mPosition);
            bg.draw(canvas);
        }
        if (mIcon != null) {
            canvas.drawBitmap(mIcon, null, mPosition, null);
        } else if (mText != null && !mText.startsWith("*")) {
            canvas.drawText(mText, mPosition.exactCenterX(), mPosition.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
