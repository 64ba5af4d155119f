package com.garlano.mytunertv.utils.picasso_transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.squareup.picasso.Transformation

/**
 * Blurred, optionally dimmed background: the source is scaled to a quarter of width x height
 * (200x355 when a side is 0) and box-blurred with the given radius.
 */
class BlurTransformation(
    private val width: Int,
    private val height: Int,
    private val radius: Int = 10,
    private val dim: Boolean = false
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val w = if (width != 0) width / 4 else 200
        val h = if (height != 0) height / 4 else 355
        val result = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        if (result != source) source.recycle()

        val pixels = IntArray(w * h)
        result.getPixels(pixels, 0, w, 0, 0, w, h)
        boxBlur(pixels, w, h, 1, w)
        boxBlur(pixels, h, w, w, 1)
        result.setPixels(pixels, 0, w, 0, 0, w, h)

        if (dim) Canvas(result).drawColor(Color.argb(128, 0, 0, 0))
        return result
    }

    /** One pass of a box blur along lines of length n, elements step apart, lines stride apart. */
    private fun boxBlur(pixels: IntArray, n: Int, lines: Int, step: Int, stride: Int) {
        val line = IntArray(n)
        for (l in 0 until lines) {
            for (i in 0 until n) line[i] = pixels[l * stride + i * step]
            for (i in 0 until n) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                val to = minOf(n - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c)
                }
                val count = to - from + 1
                pixels[l * stride + i * step] = Color.argb(a / count, r / count, g / count, b / count)
            }
        }
    }

    override fun key() = "BlurTransformation(width=$width, height=$height, radius=$radius, dim=$dim)"
}
