/*
 * Paints the bitmap Picasso passes in through a clamped BitmapShader as one rounded rectangle on a
 * fresh ARGB_8888 bitmap of the same size, which leaves the area outside the corner arcs
 * transparent.
 */
package app.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that rounds the image's corners, with a radius of a tenth of its
 * shorter side.
 */
class RoundedCornersTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The shorter side is an integer and the division is by a float, so a 250 by 400 image
        // gives 250 / 10f = 25.0 pixels for both corner radii.
        val radius = minOf(source.width, source.height) / 10f
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        if (result != source) source.recycle()
        return result
    }

    override fun key() = "RoundedCornersTransformation"
}
