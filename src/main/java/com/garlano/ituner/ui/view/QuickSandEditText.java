/*
 * An EditText that draws its text with one of three bundled font files from the app's assets,
 * chosen by a style code. The constructors that take an AttributeSet read the QuickSandView
 * font_variant attribute, map it to an asset path through getFont, and apply it. The Context-only
 * constructor keeps the platform typeface until setStyle is called. Loaded typefaces live in a
 * static map keyed by asset path, so all instances of this class reuse one Typeface per file.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garlano.itunerlib.R;

import java.util.HashMap;

public class QuickSandEditText extends EditText {
    /**
     * Used for asset access and styled-attribute lookup; it is assigned before setCustomFont runs
     * in each constructor.
     */
    private final Context mContext;
    private static final String LIGHT_PATH = "fonts/quicksandlight.ttf";
    private static final String REGULAR_PATH = "fonts/quicksandregular.ttf";
    private static final String BOLD_PATH = "fonts/quicksandbold.ttf";

    /**
     * Style codes accepted by setStyle and by the font_variant attribute; getFont maps them by
     * value.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_REGULAR = 1;
    public static final int STYLE_BOLD = 2;

    public QuickSandEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandEditText(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Any code outside 0..2, for example 7 or -1, falls back to the regular file rather than
     * failing.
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

    private void setCustomFont(AttributeSet attrs) {
        // When the attribute is absent the read defaults to STYLE_REGULAR, giving the regular
        // font; the array is recycled once the value is read.
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.QuickSandView);
        String customFont = getFont(a.getInt(R.styleable.QuickSandView_font_variant,
                STYLE_REGULAR));
        setCustomFont(customFont);
        a.recycle();
    }

    /**
     * Static and never cleared, with no synchronization; getFont limits it to at most three
     * entries.
     */
    private final static HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Returns true once the typeface is applied. A failed load is caught, printed and reported as
     * false, leaving the current typeface in place; nothing is cached on failure, so the next call
     * tries again.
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
     * Works on any instance, including one built without attributes, to switch fonts at runtime.
     */
    public void setStyle(int style) {
        setCustomFont(getFont(style));
    }

}
