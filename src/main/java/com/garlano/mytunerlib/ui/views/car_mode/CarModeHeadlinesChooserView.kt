/*
 * Three tappable headline tabs in car mode, for recommended, favourite and popular programs, coded
 * 0, 1 and 2. A tap only reports its code to headlinesChooserListener. The styling changes when
 * mChosenHeadline is assigned: the chosen tab gets a gradient, the other two get inactive colours,
 * and the code is then reported too. Views are found through an id-keyed cache filled on first
 * lookup.
 */
package com.garlano.mytunerlib.ui.views.car_mode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garlano.itunerpro.R

class CarModeHeadlinesChooserView : LinearLayout {

    /**
     * Used by both the tab clicks and the mChosenHeadline setter, so it must be set before either
     * runs, or the lateinit read throws.
     */
    lateinit var headlinesChooserListener: HeadlinesChooserListener

    /**
     * The -1 initializer bypasses the setter, so no tab is styled and the listener is not called
     * during construction.
     */
    var mChosenHeadline: Int = -1
        set(headline) {
            field = headline
            var newChoice = HeadlinesChooserListener.DEFAULT_CHOICE

            // recommended choice is selected
            if (headline == 0) {
                // Only the chosen tab's background changes; its text colour keeps whatever it had
                // before.
                val autoItHeadlineRecommendedProgramsTV = findViewCached(R.id.textViewRec) as TextView?
                autoItHeadlineRecommendedProgramsTV!!.setBackgroundResource(R.drawable.bg_car_mode_headline_gradient)

                val autoItHeadlineFavProgramsTV = findViewCached(R.id.textViewFav) as TextView?
                setInactiveStyle(autoItHeadlineFavProgramsTV)

                val autoItHeadlinePopularProgramsTV = findViewCached(R.id.textViewPop) as TextView?
                setInactiveStyle(autoItHeadlinePopularProgramsTV)
                // favorites choice is selected
            } else if (headline == 1) {
                // For example, assigning 1 gives the favourites tab the gradient, and both other
                // tabs get the darker background with white text.
                val autoItHeadlineFavProgramsTV = findViewCached(R.id.textViewFav) as TextView?
                autoItHeadlineFavProgramsTV!!.setBackgroundResource(R.drawable.bg_car_mode_headline_gradient)

                val autoItHeadlineRecommendedProgramsTV = findViewCached(R.id.textViewRec) as TextView?
                setInactiveStyle(autoItHeadlineRecommendedProgramsTV)

                val autoItHeadlinePopularProgramsTV = findViewCached(R.id.textViewPop) as TextView?
                setInactiveStyle(autoItHeadlinePopularProgramsTV)

                // popular choice is selected
            } else if (headline == 2) {
                val autoItHeadlinePopularProgramsTV = findViewCached(R.id.textViewPop) as TextView?
                autoItHeadlinePopularProgramsTV!!.setBackgroundResource(R.drawable.bg_car_mode_headline_gradient)

                val autoItHeadlineFavProgramsTV = findViewCached(R.id.textViewFav) as TextView?
                setInactiveStyle(autoItHeadlineFavProgramsTV)

                val autoItHeadlineRecommendedProgramsTV = findViewCached(R.id.textViewRec) as TextView?
                setInactiveStyle(autoItHeadlineRecommendedProgramsTV)
            }


            // Reached for any value, so a code outside 0 to 2 changes no styling but is still
            // reported.
            headlinesChooserListener.onHeadlineChosen(headline)
            this.invalidate()
            this.requestLayout()
        }

    /**
     * The body runs after the property initializers, so viewCache is ready for these lookups.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.car_mode_headlines_chooser, this, true)

        // Clicks pass fixed codes straight to the listener without going through mChosenHeadline,
        // so the highlight moves only if the listener assigns that property.
        val autoItHeadlineRecommendedProgramsTV = findViewCached(R.id.textViewRec) as TextView?
        autoItHeadlineRecommendedProgramsTV!!.setOnClickListener { headlinesChooserListener.onHeadlineChosen(0) }

        val autoItHeadlineFavProgramsTV = findViewCached(R.id.textViewFav) as TextView?
        autoItHeadlineFavProgramsTV!!.setOnClickListener { headlinesChooserListener.onHeadlineChosen(1) }

        val autoItHeadlinePopularProgramsTV = findViewCached(R.id.textViewPop) as TextView?
        autoItHeadlinePopularProgramsTV!!.setOnClickListener { headlinesChooserListener.onHeadlineChosen(2) }
    }

    /**
     * The !! throws if a lookup found no view.
     */
    fun setInactiveStyle(v: TextView?) {
        v!!.setBackgroundColor(resources.getColor(R.color.mytuner_darkmode_darker))
        v.setTextColor(resources.getColor(R.color.mytuner_darkmode_white))
    }

    interface HeadlinesChooserListener {
        fun onHeadlineChosen(newHeadlineCode: Int)

        companion object {
            val DEFAULT_CHOICE = 0
        }
    }

    /**
     * Although it appears after the constructor in the source, it is initialized before the
     * secondary constructor body runs.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Only found views are cached; a missing id is searched again on each call.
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

        val DEFAULT_HEADLINE_INDEX = 0
    }
}
