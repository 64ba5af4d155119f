/*
 * Shows or hides the top and bottom divider lines of one country wheel row, but only while the
 * fragment's country wheel is present.
 */
package app.profile2

import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment
import com.garlano.mytunerlib.ui.views.SlowScrollingRecyclerView

class CountryDividerUpdate(
    private val fragment: ProfileCountryFragment,
    private val visible: Boolean,
    private val view: View
) {

    fun update() {
        // The wheel is looked up only as a guard: without a fragment view or wheel, update changes
        // nothing.
        val wheel =
            fragment.view?.findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel)
                ?: return
        if (visible) {
            view.findViewById<View>(R.id.wheel_country_item_divider_top)?.setVisibility(View.VISIBLE)
            view.findViewById<View>(R.id.wheel_country_item_divider_bottom)?.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the dividers' space, so the row's height stays the
            // same.
            view.findViewById<View>(R.id.wheel_country_item_divider_top)?.setVisibility(View.INVISIBLE)
            view.findViewById<View>(R.id.wheel_country_item_divider_bottom)
                ?.setVisibility(View.INVISIBLE)
        }
    }
}
