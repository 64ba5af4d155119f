/*
 * Fills the calendar fragment's adapter from two sport-interest groupings. It empties the list and
 * adds the user's country as a header when the local repository knows its code. Each interest of
 * the first map follows with its calendars, then a translated other-countries header and each
 * interest of the second map.
 */
package app.onboarding2

import app.schedule.SportInterest
import app.schedule.TeamSportCalendar
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import java.util.TreeMap

suspend fun OnboardingCalendarFragment.loadCalendarInterests(interests: Pair<TreeMap<SportInterest, List<TeamSportCalendar>>, TreeMap<SportInterest, List<TeamSportCalendar>>>) {

    var interestGroups = interests.first
    with(mAdapter) {
        // Clearing first means a later delivery replaces the list instead of appending to it.
        items.clear()
        radiosByTeam.clear()
        notifyDataSetChanged()
    }

    val countryCode: String =  mOnboardingListener.getCountryCode()
    val country: Country? = mCalendarViewModel.localRepo.getCountryByCode(countryCode)

    if (country != null) {
        mAdapter.addItem(country)
    }

    for (item in interestGroups) {
        mAdapter.addItem(item.key)
        mAdapter.radiosByTeam[item.key] = item.value
        mAdapter.notifyDataSetChanged()
    }

    // Remaining countries follow under their own header
    interestGroups = interests.second
    mAdapter.addItem(resources.getString(R.string.TRANS_OTHER_COUNTRIES))
    for (item in interestGroups) {
        mAdapter.addItem(item.key)
        mAdapter.radiosByTeam[item.key] = item.value
        mAdapter.notifyDataSetChanged()
    }
}
