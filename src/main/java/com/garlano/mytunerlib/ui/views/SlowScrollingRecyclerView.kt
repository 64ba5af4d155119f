/*
 * A RecyclerView whose flings start with reduced vertical velocity, leaving horizontal velocity
 * unchanged.
 */
package com.garlano.mytunerlib.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class SlowScrollingRecyclerView : RecyclerView {

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Divide the vertical velocity so that flings scroll more slowly.
        val consumed = super.fling(velocityX, velocityY / SCROLL_FACTOR)

        return consumed
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    companion object {

        /**
         * Used in integer division, so a vertical velocity of 3001 becomes 1500.
         */
        private val SCROLL_FACTOR = 2
    }
}
