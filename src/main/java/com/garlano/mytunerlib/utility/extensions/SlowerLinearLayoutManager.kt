/*
 * A vertical LinearLayoutManager whose smooth scrolls run slower than the default. It reports each
 * finished layout pass through an optional listener and a flag.
 */
package com.garlano.mytunerlib.utility.extensions

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SlowerLinearLayoutManager(context: Context, val listener: OnLayoutCompleteListener?) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller = SlowerSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    /**
     * Set after the first finished layout and never cleared here.
     */
    var layoutCompleted = false

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        layoutCompleted = true
        // Called after every layout pass, not only the first.
        listener?.onLayoutReady()
    }

    class SlowerSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return super.computeScrollVectorForPosition(targetPosition)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Gives 45 ms per inch instead of LinearSmoothScroller's default 25, about 1.8 times
            // slower; at 420 dpi that is about 0.107 ms per pixel.
            return 45f / displayMetrics.densityDpi
        }
    }

    interface OnLayoutCompleteListener {
        fun onLayoutReady()
    }

}
