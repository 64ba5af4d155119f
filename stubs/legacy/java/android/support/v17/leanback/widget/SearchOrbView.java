// Stand-in for leanback-v17 (the support library's TV widgets, not served): the search button of a title: a plain button in its colours.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SearchOrbView extends ImageButton {

    public static class Colors {
        public int color;
        public int brightColor;
        public int iconColor;

        public Colors(int color) {
            this(color, color);
        }

        public Colors(int color, int brightColor) {
            this(color, brightColor, 0);
        }

        public Colors(int color, int brightColor, int iconColor) {
            this.color = color;
            this.brightColor = brightColor;
            this.iconColor = iconColor;
        }
    }

    private Colors mColors = new Colors(0xFF757575);

    public SearchOrbView(Context context) {
        this(context, null);
    }

    public SearchOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_menu_search);
    }

    public void setOrbColors(Colors colors) {
        mColors = colors;
        // The bright and icon colours are stored but never drawn.
        setBackgroundColor(colors.color);
    }

    public Colors getOrbColors() {
        return mColors;
    }

    public void setOnOrbClickedListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * A no-op here; leanback's orb animates its colours when this is enabled.
     */
    public void enableOrbColorAnimation(boolean enable) {
    }
}
