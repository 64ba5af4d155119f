/*
 * A car mode header, inflated from a layout, with a title, a subtitle and left and right arrow
 * buttons. Taps on the arrows are forwarded to arrowListener. leftEnabled and rightEnabled enable
 * or disable each arrow and tint it white or a lighter colour. Child views are found through a
 * per-view cache, and every setter ends by invalidating and requesting layout.
 */
package com.garlano.mytunerlib.ui.views.car_mode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.garlano.itunerpro.R

class CarModeArrowView : LinearLayout {

    /**
     * Must be assigned before an arrow is tapped, because reading an unassigned lateinit property
     * throws. The click handlers ignore the Boolean results of the tap callbacks.
     */
    lateinit var arrowListener: ArrowListener

    /**
     * The initializer stores false without running the setter, so the arrows keep the layout's own
     * state and tint until this is first assigned.
     */
    var leftEnabled: Boolean = false
        set(enabled) {
            field = enabled
            // The enabled flag and the tint change together, so a disabled arrow both ignores
            // clicks and looks dimmed.
            if (enabled) {
                (findViewCached(R.id.arrow_car_mode_view_left_arrow_btn) as ImageView?)!!.isEnabled = true
                DrawableCompat.setTint(
                    (findViewCached(R.id.arrow_car_mode_view_left_arrow_btn) as ImageView?)!!.drawable,
                    ContextCompat.getColor(context, R.color.mytuner_darkmode_white)
                )
            } else {
                (findViewCached(R.id.arrow_car_mode_view_left_arrow_btn) as ImageView?)!!.isEnabled = false
                DrawableCompat.setTint(
                    (findViewCached(R.id.arrow_car_mode_view_left_arrow_btn) as ImageView?)!!.drawable,
                    ContextCompat.getColor(context, R.color.mytuner_darkmode_lighter)
                )
            }
            this.invalidate()
            this.requestLayout()
        }

    var rightEnabled: Boolean = false
        set(enabled) {
            field = enabled
            if (enabled) {
                (findViewCached(R.id.arrow_car_mode_view_right_arrow_btn) as ImageView?)!!.isEnabled = true
                DrawableCompat.setTint(
                    (findViewCached(R.id.arrow_car_mode_view_right_arrow_btn) as ImageView?)!!.drawable,
                    ContextCompat.getColor(context, R.color.mytuner_darkmode_white)
                )
            } else {
                (findViewCached(R.id.arrow_car_mode_view_right_arrow_btn) as ImageView?)!!.isEnabled = false
                DrawableCompat.setTint(
                    (findViewCached(R.id.arrow_car_mode_view_right_arrow_btn) as ImageView?)!!.drawable,
                    ContextCompat.getColor(context, R.color.mytuner_darkmode_lighter)
                )
            }
            this.invalidate()
            this.requestLayout()
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // This body runs after all property initializers, including viewCache, so the cached
        // lookups below work.
        LayoutInflater.from(getContext()).inflate(R.layout.arrow_car_mode_view, this, true)
        // The !! throws if the inflated layout lacks this id.
        val leftBrnArrow = findViewCached(R.id.arrow_car_mode_view_left_arrow_btn) as ImageView?
        leftBrnArrow!!.setOnClickListener { arrowListener.onLeftArrowTap() }

        val rightBtnrArrow = findViewCached(R.id.arrow_car_mode_view_right_arrow_btn) as ImageView?
        rightBtnrArrow!!.setOnClickListener { arrowListener.onRightArrowTap() }
    }

    /**
     * Changes only the text; requestLayout lets the view resize for a longer or shorter title.
     */
    fun setHeadlineString(headline: String) {
        val headlineTextView = findViewCached(R.id.arrow_car_mode_view_title_tv) as TextView?
        headlineTextView!!.text = headline
        this.invalidate()
        this.requestLayout()
    }

    fun setSubTitleString(subtitle: String) {
        val subtitleTextView = findViewCached(R.id.arrow_car_mode_view_subtitle_tv) as TextView?
        subtitleTextView!!.text = subtitle
        this.invalidate()
        this.requestLayout()
    }

    interface ArrowListener {
        fun onLeftArrowTap(): Boolean
        fun onRightArrowTap(): Boolean

        fun canGoLeft(): Boolean
        fun canGoRight(): Boolean

    }

    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A found view is stored by id, while a missing one is looked up again on the next call.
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

        val DEFAULT_VALUE = 0
    }
}
