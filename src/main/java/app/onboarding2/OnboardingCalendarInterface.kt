package app.onboarding2

import app.schedule.TeamSportCalendar

/**
 * Interface with onboarding launcher (onboarding activity)
 */
interface OnboardingCalendarInterface {
    /**
     * OnboardingCalendarFragment.onAttach throws if its host does not implement this.
     */
    fun S(tsc: TeamSportCalendar)
    fun j0(tsc: TeamSportCalendar): Boolean
    fun p(tsc: TeamSportCalendar): Boolean
}
