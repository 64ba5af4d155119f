/*
 * A TextView that renders its text with one of three font files bundled in the app's assets,
 * picked by a style code. Constructors given attributes read the QuickSandView font_variant value,
 * resolve it with getFont, and set the typeface. A Context-only instance keeps the default
 * typeface until setStyle is called. Each loaded Typeface is kept in a static map keyed by asset
 * path and reused by every TextView of this class.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garlano.itunerlib.R;

import java.util.HashMap;

public class QuickSandTextView extends TextView {
    /**
     * Assigned right after super() so setCustomFont has assets and attributes available.
     */
    private final Context mContext;
    private static final String LIGHT_PATH = "fonts/quicksandlight.ttf";
    private static final String REGULAR_PATH = "fonts/quicksandregular.ttf";
    private static final String BOLD_PATH = "fonts/quicksandbold.ttf";

    /**
     * Codes used by both the font_variant attribute and setStyle.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_REGULAR = 1;
    public static final int STYLE_BOLD = 2;

    public QuickSandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandTextView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A code outside 0..2, such as 9, falls through to the regular path instead of throwing.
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
     * If the attribute is not set the value read is STYLE_REGULAR; the array is recycled once the
     * value is taken.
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
     * Static and unbounded in principle, but getFont yields only three distinct keys.
     */
    private final static HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Cached typefaces skip the asset read. An exception prints its trace and returns false with
     * the current typeface kept; nothing is stored for the failed path, so the next call tries
     * again.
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
     * Applies a new font at runtime through the same code-to-path mapping.
     */
    public void setStyle(int style) {
        setCustomFont(getFont(style));
    }
    
}
