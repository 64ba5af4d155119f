/*
 * Shows download progress as a bar and a percentage inflated from a layout, or swaps both for a
 * delete or download icon. Setting progress animates the bar from its current value to the new
 * one. A second animator runs over the same range and feeds ProgressUpdateListener, while
 * ProgressCompleteListener is attached to the bar animation along with the target value. Child
 * views are looked up once and kept in a cache keyed by id.
 */
package com.garlano.mytunerlib.ui.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garlano.itunerpro.R

import alarm.ProgressCompleteListener
import alarm.ProgressUpdateListener

class DownloadProgressView constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    /**
     * Declared before init so that it exists when init's lookups run, because property
     * initializers and init blocks execute in source order.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    val progressBar: ProgressBar
    val percentageView: TextView
    val imageView: ImageView

    /**
     * The initializer sets the backing field directly. The setter first runs from init, after the
     * child views are assigned, since it reads progressBar.
     */
    var progress: Int = DEFAULT_PROGRESS
        set(value) {
            // Animates the bar's progress property by name, so the bar moves gradually, for
            // example from 40 to 75 in linear steps.
            val progressAnimator = ObjectAnimator.ofInt(
                progressBar,
                "progress",
                progressBar.progress,
                value
            )
            progressAnimator.interpolator = LinearInterpolator()

            val numberAnimator = ValueAnimator.ofInt(progressBar.progress, value)
            numberAnimator.addUpdateListener(ProgressUpdateListener(this))

            progressAnimator.addListener(ProgressCompleteListener(value, this))

            with(progressAnimator) {
                numberAnimator.start()
                start()
            }
            // Stored after both animators start, so the field holds the target value, not the
            // value the bar currently shows.
            field = value
        }


    init {
        inflate(context, R.layout.download_progress_bar, this)
        progressBar = findViewCached(R.id.download_progress_bar) as ProgressBar
        percentageView = findViewCached(R.id.download_progress_percentage) as TextView
        imageView = findViewCached(R.id.download_image_view) as ImageView
        progress = DEFAULT_PROGRESS
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-applies the size that super measured, state bits included.
        setMeasuredDimension(measuredWidthAndState, measuredHeightAndState)
    }

    fun showDeleteIcon(){
        // INVISIBLE rather than GONE keeps their space in the layout, so swapping in the icon does
        // not move other views.
        percentageView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_delete_download))
        imageView.visibility = View.VISIBLE
    }

    fun showDownloadIcon(){
        percentageView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        imageView.setImageDrawable(resources.getDrawable(android.R.drawable.stat_sys_download))
        imageView.visibility = View.VISIBLE
    }

    /**
     * Only found views are cached, so a missing id is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }
}
