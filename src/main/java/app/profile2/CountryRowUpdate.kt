/*
 * Asks the country wheel's adapter to redraw the row for one country, if the wheel is on screen.
 */
package app.profile2

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment
import com.garlano.mytunerlib.ui.views.SlowScrollingRecyclerView

class CountryRowUpdate(
    private val fragment: ProfileCountryFragment,
    private val country: Country
) {

    fun update() {
        // Acts only as a guard; a detached fragment view skips the redraw.
        val wheel =
            fragment.view?.findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel)
                ?: return
        // The position is resolved at call time from the adapter's current list.
        val position = fragment.mCountryWheelAdapter.positionOf(country)
        fragment.mCountryWheelAdapter.notifyItemChanged(position)
    }
}
