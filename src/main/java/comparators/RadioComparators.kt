package comparators

import app.schedule.SportInterest

/**
 * Orders the onboarding's sports groups of the other countries: by country, then by team name and
 * team id, so that each country's teams stand together.
 */
object RadioComparators {
    val comparator: Comparator<SportInterest> = compareBy<SportInterest>({ it.countryId }, { it.name }, { it.teamId })
}
