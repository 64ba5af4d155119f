/*
 * Subscribes the calendars in calendars and unsubscribes those in cals through the view model's
 * manager, then marks subscribed as true.
 */
package app.onboarding

import app.schedule.TeamSportCalendar

suspend fun subscribeCalendars(
  calendars: List<TeamSportCalendar>,
  viewModel: OnboardingViewModel,
  cals: List<TeamSportCalendar>
) {
  // For each calendar, only the team's radios whose radioId matches the calendar's are subscribed.
  calendars.forEach { cal ->
    val radios = viewModel.mainRepo.requestRadiosForTeam(cal.teamId)
    radios
      .filter { radio -> radio.radioId == cal.radioId }
      .forEach { radio -> viewModel.subscribedCalendarsManager.subscribe(radio) }
  }

  // Removes the first stored calendar that matches on both radioId and teamId; with no match,
  // nothing changes.
  cals.forEach { cal ->
    viewModel.subscribedCalendarsManager.calendars
      .firstOrNull { radio -> radio.radioId == cal.radioId && radio.teamId == cal.teamId }
      ?.let { viewModel.subscribedCalendarsManager.unsubscribe(it) }
  }

  // Set only after both passes finish; LiveData's value setter must run on the main thread.
  viewModel.subscribed.value = true
}
