/*
 * A ViewPager that stops taking touches, so it neither swipes nor takes them from its children,
 * while it is disabled or has no pages at its first position.
 */
package com.garlano.mytunerlib.utility.extensions

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class PlayerViewPager(context: Context, attributeSet: AttributeSet) : ViewPager(context, attributeSet) {

    /**
     * Touches are ignored while the pager is disabled or has nothing to page.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (!isEnabled || (currentItem == 0 && childCount == 0)) false else super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Same check as above: && binds tighter than ||, so it reads the same without brackets.
        return if (!isEnabled || currentItem == 0 && childCount == 0) false else super.onTouchEvent(event)
    }

}
