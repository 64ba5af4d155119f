package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view with all four corners rounded (the alarm screen's station icon): the drawing is clipped
 * to a round rectangle whose corner radius is a fifth of the shorter side.
 */
class RoundCornersImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private val clipPath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.rewind()
        val radius = minOf(w, h) / 5f
        clipPath.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        if (!clipPath.isEmpty) canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
