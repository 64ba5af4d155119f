package app.onboarding

import app.schedule.SportInterest

/**
 * Orders the onboarding's sports groups of the user's own country: by team name, then by team id,
 * so that two teams of one name stay two entries of the TreeMap.
 */
object ComparatorHolder {
    val comparator: Comparator<SportInterest> = compareBy<SportInterest>({ it.name }, { it.teamId })
}
