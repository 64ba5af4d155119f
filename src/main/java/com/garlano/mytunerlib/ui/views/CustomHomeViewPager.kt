/*
 * Adds an early return of false to ViewPager's touch handling, taken whenever currentItem is
 * non-negative and childCount is zero; otherwise both touch methods defer to ViewPager.
 * onInterceptTouchEvent also records the x position of each down event.
 */
package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * View Pager that neither intercepts nor handles touches while it has no child views.
 */
class CustomHomeViewPager : ViewPager {

    /**
     * Set on each ACTION_DOWN that gets past the empty check, for comparison with later move
     * positions.
     */
    private var touchStartX: Float = 0.toFloat()

    interface SwipeOutListener {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        if (currentItem >= 0 && childCount == 0)
            return false

        val x = ev.x
        // Masking strips the pointer index bits, so the action compares against the plain action
        // codes.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> touchStartX = x
            MotionEvent.ACTION_MOVE -> {
                val listener = adapter
                if (listener != null) {
                    if (touchStartX < x && currentItem == 0) {
                    } else if (touchStartX > x) {
                        val itemP1 = currentItem + 1
                        listener.count
                    }
                }
            }
        }
        // Past the empty check, the intercept decision is left to ViewPager.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (currentItem >= 0 && childCount == 0)
            false
        else
            super.onTouchEvent(event)
    }

    fun setOnSwipeOutListener(listener: SwipeOutListener) {
        // The listener is not kept.
    }
}
