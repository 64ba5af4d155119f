/*
 * Draws the button text in one of three Quicksand typefaces loaded from the app's assets. The
 * constructors that take attributes read font_variant from the QuickSandView styleable, and
 * setStyle switches the variant at run time. Both paths map the variant to an asset path and load
 * it through a static cache shared by all instances, so a typeface created once is reused.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.garlano.itunerlib.R;

import java.util.HashMap;

public class QuickSandButton extends Button {

    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_REGULAR = 1;
    public static final int STYLE_BOLD = 2;

    private static final String LIGHT_PATH = "fonts/quicksandlight.ttf";
    private static final String REGULAR_PATH = "fonts/quicksandregular.ttf";
    private static final String BOLD_PATH = "fonts/quicksandbold.ttf";

    /**
     * Static, so every button shares it, and keyed by asset path.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
    private final Context mContext;

    /**
     * With no attributes, the button keeps its default typeface until setStyle is called.
     */
    public QuickSandButton(Context context) {
        super(context);
        mContext = context;
    }

    public QuickSandButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomFont(attrs);
    }

    /**
     * Any unknown variant gets the regular font, because default shares the STYLE_REGULAR case.
     */
    private String getFont(int variant) {
        switch (variant) {
            case STYLE_LIGHT:
                return LIGHT_PATH;
            default:
            case STYLE_REGULAR:
                return REGULAR_PATH;
            case STYLE_BOLD:
                return BOLD_PATH;
        }
    }

    private void setCustomFont(final AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.QuickSandView);
        final String customFont = getFont(a.getInt(R.styleable.QuickSandView_font_variant, STYLE_REGULAR));
        setCustomFont(customFont);
        // Returns the TypedArray to its pool; this runs only after the value has been read.
        a.recycle();
    }

    /**
     * If the typeface cannot be created, for example because the asset is missing, the trace is
     * printed, false is returned and the current typeface stays. Nothing is cached in that case,
     * so the next call tries again.
     */
    private boolean setCustomFont(final String asset) {
        try {
            Typeface font = cache.get(asset);
            if (font == null) {
                font = Typeface.createFromAsset(mContext.getAssets(), asset);
                cache.put(asset, font);
            }

            setTypeface(font);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setStyle(int style) {
        setCustomFont(getFont(style));
    }
}
