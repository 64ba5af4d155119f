/*
 * A Facebook SDK LoginButton whose label is drawn with one of three bundled font files from the
 * app's assets, chosen by a style code. When inflated with attributes, the constructor reads the
 * QuickSandView font_variant value, turns it into an asset path through getFont, and applies it.
 * The Context-only constructor keeps the button's own typeface until setStyle is called. Typefaces
 * are cached in a static map keyed by asset path and shared by every instance of this class.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.garlano.itunerlib.R;
import com.facebook.login.widget.LoginButton;

import java.util.HashMap;

public class QuickSandFacebookLoginButton extends LoginButton {
    /**
     * Needed for asset access and attribute lookup; it is set right after super() so setCustomFont
     * can use it.
     */
    private final Context mContext;
    private static final String LIGHT_PATH = "fonts/quicksandlight.ttf";
    private static final String REGULAR_PATH = "fonts/quicksandregular.ttf";
    private static final String BOLD_PATH = "fonts/quicksandbold.ttf";

    /**
     * Codes shared by setStyle and the font_variant attribute.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_REGULAR = 1;
    public static final int STYLE_BOLD = 2;

    public QuickSandFacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandFacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomFont(attrs);
    }

    public QuickSandFacebookLoginButton(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Unknown codes, such as 3, return the regular path, so a bad attribute value still yields a
     * usable font.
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
        // A missing attribute reads as STYLE_REGULAR; the TypedArray is recycled after the value
        // is taken.
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.QuickSandView);
        String customFont = getFont(a.getInt(R.styleable.QuickSandView_font_variant,
                STYLE_REGULAR));
        setCustomFont(customFont);
        a.recycle();
    }

    /**
     * One Typeface per asset path across all buttons of this class; entries are never removed.
     */
    private final static HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * A cache hit skips the asset load. On any exception the trace is printed and false is
     * returned, the label keeps its previous typeface, and the failed path stays uncached so a
     * later call retries it.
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
     * Lets code switch fonts after construction, including on buttons created without attributes.
     */
    public void setStyle(int style) {
        setCustomFont(getFont(style));
    }

}
