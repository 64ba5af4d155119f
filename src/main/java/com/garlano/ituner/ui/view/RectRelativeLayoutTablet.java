/*
 * Sizes one axis of itself from the other axis of the parent's measure spec. In height mode the
 * width becomes ratio times the spec height plus 10, less a share of the vertical margins. In
 * width mode the height equals ratio times the spec width, less a share of the horizontal margins.
 * The mode and ratio are read from the SquareView attributes at construction, and the setters
 * change them without requesting a new layout.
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
public class RectRelativeLayoutTablet extends RoundedCornersRelative {

    public static final int DIMENSION_WIDTH = 0;
    public static final int DIMENSION_HEIGHT = 1;
    public static final float DEFAULT_RATIO = 1.0f;

    private int mDimensionToUse;
    private float mRatio;
    private boolean mTablet;

    public RectRelativeLayoutTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimensionToUse = DIMENSION_HEIGHT;
        mRatio = DEFAULT_RATIO;

        init(context, attrs);
    }

    public RectRelativeLayoutTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDimensionToUse = DIMENSION_HEIGHT;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SquareView);

        // The defaults here, width mode and ratio 1.0, replace what the constructors set before
        // init.
        mDimensionToUse = a.getInt(R.styleable.SquareView_dimension_to_use, DIMENSION_WIDTH);
        mRatio = a.getFloat(R.styleable.SquareView_dimension_ratio, DEFAULT_RATIO);

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The margins read below need the parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlayoutParams = (MarginLayoutParams) this.getLayoutParams();


        if (mDimensionToUse == DIMENSION_HEIGHT) {

            int height;
            // With ratio 2 and a spec height of 100: max(0, 0.5 - 1) is 0, so margins are ignored
            // and the width is 2 * 110 = 220.
            height = (int)
                    (mRatio * (MeasureSpec.getSize(heightMeasureSpec) + 10
                            - Math.max(0f, 1 / mRatio - 1) * (mlayoutParams.topMargin + mlayoutParams.bottomMargin)));

            super.onMeasure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), heightMeasureSpec);


        } else {

            // With ratio 0.8, a spec width of 400 and margins of 20 plus 20: 1/0.8 - 1 = 0.25, so
            // 0.25 * 40 = 10 and the height is 0.8 * 390 = 312.
            int width = (int) (mRatio * (MeasureSpec.getSize(widthMeasureSpec) - Math.max(0f, 1 / mRatio - 1) *
                    (mlayoutParams.leftMargin + mlayoutParams.rightMargin)));

            // Unlike RectRelativeLayout, the height is the computed value itself, with no extra
            // tenth.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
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
