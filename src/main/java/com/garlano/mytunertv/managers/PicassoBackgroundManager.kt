/*
 * Loads an image URL with Picasso into the leanback window background, resized to the screen size,
 * centre-cropped and blurred. The constructor binds the activity's BackgroundManager to its window
 * and records the display metrics that size every later request. Results arrive in the inner
 * Target, which touches the background only while the manager is attached. release forwards to the
 * BackgroundManager's own release.
 */
package com.garlano.mytunertv.managers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.leanback.app.BackgroundManager
import com.garlano.mytunertv.R
import com.garlano.mytunertv.utils.picasso_transformations.BlurTransformation
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class PicassoBackgroundManager(activity: Activity?) {
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local target
     * could be collected before the bitmap arrives.
     */
    private val backgroundTarget = CustomBackgroundManagerTarget()

    private var backgroundManager : BackgroundManager? = null

    /**
     * Filled once in init from the default display; if the activity is null, the metrics are left
     * unfilled.
     */
    private val metrics = DisplayMetrics()

    init {
        backgroundManager = BackgroundManager.getInstance(activity).also {
            it.setThemeDrawableResourceId(DEFAULT_RES_ID)
            // BackgroundManager is per activity, so a second instance for the same activity reuses
            // the existing attachment instead of attaching again.
            if (!it.isAttached) {
                it.attach(activity?.window)
            }
        }
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
    }

    fun release() {
        backgroundManager?.release()
    }

    fun updateBackgroundWithBlur(activity: Activity, url: String?, dimImage : Boolean) {
        // A null or empty URL returns early and leaves the current background as it is.
        url?.takeUnless { it.isEmpty() } ?: return
        // The default background drawable serves as both placeholder and error image when it
        // resolves; when it is null, the request goes ahead without either.
        with(ContextCompat.getDrawable(activity.applicationContext, DEFAULT_RES_ID)) {
            Picasso.get()
                    .load(url)
                    .resize(metrics.widthPixels, metrics.heightPixels)
                    .centerCrop()
                    .transform(BlurTransformation(metrics.widthPixels, metrics.heightPixels, 20, dimImage))
                    .run {
                        if (this@with != null) {
                            error(this@with).placeholder(this@with)
                        }
                        into(backgroundTarget)
                    }
        }
    }

    inner class CustomBackgroundManagerTarget : Target {

        override fun onPrepareLoad(drawable: Drawable) {}

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            with(backgroundManager) {
                // Results that arrive after the manager is no longer attached are dropped.
                if (this?.isAttached == true) {
                    // errorDrawable is the default background when one was set on the request,
                    // otherwise it is null.
                    drawable = errorDrawable
                }
            }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: Picasso.LoadedFrom) {
            with(backgroundManager) {
                if (this?.isAttached == true) {
                    setBitmap(bitmap)
                }
            }
        }

        /**
         * Targets of managers that share one BackgroundManager report equal hash codes; equals is
         * not overridden.
         */
        override fun hashCode(): Int {
            return backgroundManager?.hashCode() ?: 0
        }
    }

    companion object {
        private val DEFAULT_RES_ID = R.drawable.default_tv_bg
    }
}
