/*
 * A ViewPager that ignores all touch input, so page changes have to come from code. Its page
 * scrolls use a decelerating scroller of fixed length, which init installs in ViewPager's scroller
 * field by reflection.
 */
package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class ProfileFavoritesViewPager : ViewPager {


    init {
        try {

            // The field is looked up by the name "s". If it is absent or cannot be set, the
            // exception is printed and the default scroller stays.
            val mScroller = ViewPager::class.java.getDeclaredField("s")
            mScroller.isAccessible = true
            val context = context
            mScroller.set(this, FavoritesScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    inner class FavoritesScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Discards the requested duration, so each scroll started here lasts 350 milliseconds.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
}
