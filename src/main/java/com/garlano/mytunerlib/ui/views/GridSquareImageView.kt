package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image View that is of Square Size.
 */
class GridSquareImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec) //This is to make sure the dimensions are set.
        // Height follows the measured width whatever the height spec is, so the view is always
        // square.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
