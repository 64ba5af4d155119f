/*
 * Orders teams by name; TeamsListViewModel sorts the other countries' teams with it.
 */
package app.models.list

import app.schedule.Team

class OtherTeamNameComparator : Comparator<Team>{
    override fun compare(o1: Team, o2: Team): Int {
        return compareValues(o1.name, o2.name)
    }
}
