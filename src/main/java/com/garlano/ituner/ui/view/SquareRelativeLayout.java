/*
 * Forces the layout's height to follow its width through a ratio, ignoring the height spec the
 * parent offers.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A grid cell whose height is its width times a ratio (1 gives a square).
 */
public class SquareRelativeLayout extends RelativeLayout {

    private float mRatio = 1f;

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // The ratio changes the measured height, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width size times the ratio, truncated: width 301 with ratio 0.5 gives 150, passed on as
        // an exact height.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
