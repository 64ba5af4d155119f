/*
 * Sends the onboarding choices to the server in one call: the selected genres, the pending
 * interest IDs and one team entry per subscribed calendar.
 */
package app.onboarding

import app.repository.sendInterests
import com.garlano.mytunerlib.data.remote.models.request.APIBody

suspend fun OnboardingViewModel.sendOnboardingInterests() {
    // Each flag bit adds one genre, so flags 1 and 4 give ["SPORTS", "NEWS"].
    val genres = ArrayList<String>()
    if (hasFlag(1)) {
        genres.add("SPORTS")
    }
    if (hasFlag(2)) {
        genres.add("MUSIC")
    }
    if (hasFlag(4)) {
        genres.add("NEWS")
    }
    if (hasFlag(8)) {
        genres.add("SHOWS")
    }

    // The pending IDs are converted to Long values for the request body.
    val interestIds = pendingIds.map { it.toLong() }

    // Each subscribed calendar becomes one team interest pairing its team ID with its radio ID.
    val teams = subscribedCalendarsManager.calendars.map {
        APIBody.SportInterest(it.teamId, it.radioId)
    }

    generalRepo.sendInterests(
        genres,
        interestIds,
        teams
    )
}
