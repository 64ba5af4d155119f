/*
 * Draws a round image with a circular hole cut out of its centre. onSizeChanged sets the corner
 * radius to half the height and builds a circle path around the centre, with a radius of the
 * height times innerRatio. onDraw clips that circle out of the canvas before the image is drawn.
 */
package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet

import com.makeramen.roundedimageview.RoundedImageView

/**
 * Round image with a hole clipped out of its centre, so that it looks like a CD or a vinyl record.
 */
class CdImageView : RoundedImageView {

    /**
     * Read only in onSizeChanged, so a new ratio shows after the next resize.
     */
    var innerRatio: Float = 0.15f
    var innerRadius: Float = 25f
    var clipPath: Path = Path()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // clipOutPath exists from API 28; older versions get the same effect from a DIFFERENCE
            // clip.
            canvas.clipOutPath(clipPath)
        } else {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornerRadius = height / 2f

        // For example, a height of 200 with the default ratio gives a radius of 30, so the hole is
        // 60 pixels across.
        innerRadius = height * innerRatio
        clipPath = Path()
        val rect = RectF(
            w / 2f - innerRadius, h / 2f - innerRadius,
            w / 2f + innerRadius, h / 2f + innerRadius
        )
        clipPath.addRoundRect(rect, innerRadius, innerRadius, Path.Direction.CW)
    }
}
