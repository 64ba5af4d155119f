package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image as tall as it is wide.
 */
public class SquareImageView extends AppCompatImageView {
    private int mDimensionToUse;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 sizes the square by the width, 1 by the height. */
    public void setDimensionToUse(int dimension) {
        mDimensionToUse = dimension;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = mDimensionToUse == 1 ? heightMeasureSpec : widthMeasureSpec;
        super.onMeasure(side, side);
    }
}
