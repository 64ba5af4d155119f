/*
 * A TextInputEditText from the design support library that sets its typeface from one of three
 * font files in the app's assets. Constructors given attributes read the QuickSandView
 * font_variant code, resolve it with getFont and apply the result. An instance built from a
 * Context alone keeps its default typeface until setStyle is called. A static map keyed by asset
 * path holds each loaded Typeface, so every field of this class reuses the same object per file.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.garlano.itunerlib.R;

import java.util.HashMap;

public class QuickSandTextInputEditText extends TextInputEditText {
    /**
     * Set immediately after super() so that setCustomFont can reach assets and styled attributes.
     */
    private final Context mContext;
    private static final String LIGHT_PATH = "fonts/quicksandlight.ttf";
    private static final String REGULAR_PATH = "fonts/quicksandregular.ttf";
    private static final String BOLD_PATH = "fonts/quicksandbold.ttf";

    /**
     * Values of the font_variant attribute and of setStyle's argument.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_REGULAR = 1;
    public static final int STYLE_BOLD = 2;

    public QuickSandTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandTextInputEditText(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Codes 0, 1 and 2 pick light, regular and bold; anything else, for example -5, gives regular.
     */
    private String getFont(int styleId) {
        switch (styleId) {
            case 0:
                return LIGHT_PATH;
            case 1:
                return REGULAR_PATH;
            case 2:
                return BOLD_PATH;
        }
        return REGULAR_PATH;
    }

    /**
     * The regular code is used when the attribute is absent. The array is released with recycle
     * after the read.
     */
    private void setCustomFont(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.QuickSandView);
        String customFont = getFont(a.getInt(R.styleable.QuickSandView_font_variant,
                STYLE_REGULAR));
        setCustomFont(customFont);
        a.recycle();
    }

    /**
     * Shared across all instances and never cleared; getFont allows at most three keys.
     */
    private final static HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * A miss loads from assets and stores the result before applying it. Any exception is printed
     * and turned into false, leaving the typeface unchanged; failures are not stored, so a retry
     * reloads.
     */
    private boolean setCustomFont(String asset) {
        Typeface tf;
        try {
            tf = cache.get(asset);
            if (tf == null) {
                tf = Typeface.createFromAsset(mContext.getAssets(), asset);
                cache.put(asset, tf);
            }
            setTypeface(tf);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Changes the font at runtime, mapping the code through the same fallback as the attribute
     * path.
     */
    public void setStyle(int style) {
        setCustomFont(getFont(style));
    }

}
