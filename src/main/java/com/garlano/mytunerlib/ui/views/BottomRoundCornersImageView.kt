/*
 * Clips an image view to a rectangle with selected rounded corners, the bottom two by default.
 * onSizeChanged turns the corner flags and the current width and height into a clip path. onDraw
 * clips the canvas to that path before the image draws. Changing the flags rebuilds the path at
 * once; otherwise it is rebuilt when the view is resized.
 */
package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class BottomRoundCornersImageView : AppCompatImageView {
    /**
     * Each corner flag is a single bit, so flags can be or-ed together; 0xf is the union of all
     * four.
     */
    val CORNER_ALL = 0xf
    val CORNER_NONE = 0
    val CORNER_TOP_LEFT = 1 shl 0
    val CORNER_TOP_RIGHT = 1 shl 1
    val CORNER_BOTTOM_RIGHT = 1 shl 2
    val CORNER_BOTTOM_LEFT = 1 shl 3

    /**
     * The order is top-left, top-right, bottom-right, bottom-left, which is the order
     * Path.addRoundRect reads its x/y radius pairs in. So index i fills slots 2i and 2i+1.
     */
    private val cornerIndices = intArrayOf(CORNER_TOP_LEFT, CORNER_TOP_RIGHT, CORNER_BOTTOM_RIGHT, CORNER_BOTTOM_LEFT)
    private val clipPath = Path()

    var cornerRadius: Int = 150
        set(value) = if (field != value) {
            field = value
            invalidate()
        } else Unit

    var roundedCorners = CORNER_BOTTOM_RIGHT or CORNER_BOTTOM_LEFT
        set(value) = if (field != value) {
            field = value
            // Passes the current size as both new and old size, so the clip path is rebuilt
            // without waiting for a real resize.
            onSizeChanged(width, height, width, height)
            invalidate()
        } else Unit

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }


    override fun onDraw(canvas: Canvas) {

        if (!clipPath.isEmpty)
            canvas.clipPath(clipPath)

        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Rewinding first means an early return leaves an empty path, and onDraw treats an empty
        // path as no clipping.
        clipPath.rewind()
        val cornerRadius = this.cornerRadius
        val roundedCorners = this.roundedCorners
        val width = width
        val height = height

        if (cornerRadius < 1 || roundedCorners == CORNER_NONE) return

        val radiusArray = FloatArray(8)

        for (i in 0..3) {
            val corner = cornerIndices[i]

            // Each selected corner gets an elliptical radius of half the width by half the height.
            // For example, a 200 by 100 view with the default flags 12 gets 100 and 50 in slots 4
            // to 7 and zero in slots 0 to 3.
            if (roundedCorners and corner == corner) {

                radiusArray[i * 2] = width.toFloat() / 2
                radiusArray[i * 2 + 1] = height.toFloat() / 2

            } else {
                radiusArray[i * 2] = 0f
                radiusArray[i * 2 + 1] = 0f
            }
        }
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radiusArray, Path.Direction.CW
        )
    }

}
