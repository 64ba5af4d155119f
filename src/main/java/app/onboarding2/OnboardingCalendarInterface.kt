/*
 * Callbacks the host provides for calendar rows: queue a calendar for subscription, toggle it, and
 * report whether it is selected.
 */
package app.onboarding2

import app.schedule.TeamSportCalendar

/**
 * Interface with onboarding launcher (onboarding activity)
 */
interface OnboardingCalendarInterface {
    fun addCalendarToSubscribe(calendar: TeamSportCalendar)
    fun toggleCalendar(calendar: TeamSportCalendar): Boolean
    fun isCalendarSelected(calendar: TeamSportCalendar): Boolean
}
