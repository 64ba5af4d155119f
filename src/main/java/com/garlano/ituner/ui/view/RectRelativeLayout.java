/*
 * Sizes one axis of itself from the other axis of the parent's measure spec. In height mode the
 * width becomes ratio times the spec height plus 10, less a share of the vertical margins. In
 * width mode the width is computed the same way from the spec width, and the height is set to that
 * value plus a tenth of it. The mode and ratio come from the SquareView attributes when the view
 * is built, and the setters change them without requesting a new layout.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.garlano.itunerlib.R;

/**
 * A rounded-corner RelativeLayout that sizes itself from its deciding dimension
 * multiplied by a given ratio.
 */
public class RectRelativeLayout extends RoundedCornersRelative {

    public static final int DIMENSION_WIDTH = 0;
    public static final int DIMENSION_HEIGHT = 1;
    public static final float DEFAULT_RATIO = 1.0f;

    private int mDimensionToUse;
    private float mRatio;
    private boolean mTablet;

    public RectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimensionToUse = DIMENSION_HEIGHT;
        mRatio = DEFAULT_RATIO;

        init(context, attrs);
    }

    public RectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDimensionToUse = DIMENSION_HEIGHT;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SquareView);

        // The attribute defaults, width mode and ratio 1.0, replace the values the constructors
        // set before calling init.
        mDimensionToUse = a.getInt(R.styleable.SquareView_dimension_to_use, DIMENSION_WIDTH);
        mRatio = a.getFloat(R.styleable.SquareView_dimension_ratio, DEFAULT_RATIO);

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The cast needs a parent whose layout params carry margins.
        ViewGroup.MarginLayoutParams mlayoutParams = (MarginLayoutParams) this.getLayoutParams();


        if (mDimensionToUse == DIMENSION_HEIGHT) {

            int height;
            // With ratio 0.5, a spec height of 200 and margins of 10 plus 10: 1/0.5 - 1 = 1, so
            // the width is 0.5 * (200 + 10 - 20) = 95. With a ratio of 1 or more the max term is 0
            // and margins are ignored.
            height = (int)
                    (mRatio * (MeasureSpec.getSize(heightMeasureSpec) + 10
                            - Math.max(0f, 1 / mRatio - 1) * (mlayoutParams.topMargin + mlayoutParams.bottomMargin)));

            super.onMeasure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), heightMeasureSpec);


        } else {

            // With ratio 1 and a spec width of 300, margins drop out and the width is 300. The
            // height is then 300 + 300/10 = 330, using integer division.
            int width = (int) (mRatio * (MeasureSpec.getSize(widthMeasureSpec) - Math.max(0f, 1 / mRatio - 1) *
                    (mlayoutParams.leftMargin + mlayoutParams.rightMargin)));
            int height = width + (width / 10);

            // Width keeps the parent's spec; only the height is forced to EXACTLY.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

    }

    public void setDimensionToUse(int dimension) {
        mDimensionToUse = dimension;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }


    public void setTablet(boolean tablet) {
        mTablet = tablet;
    }
}
