package app.profile2

import app.schedule.SubscribedCalendar

/**
 * The profile's host for its subscribed team calendars (MusicListAdapter's profile rows): the delete
 * button of a row reports the calendar as selected, its calendar button as toggled.
 */
interface ProfileListener {
    fun onCalendarSelected(calendar: SubscribedCalendar)
    fun onCalendarToggled(calendar: SubscribedCalendar)
}
