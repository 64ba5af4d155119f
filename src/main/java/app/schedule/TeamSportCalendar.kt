/*
 * Pairs a team id with a station id and an optional Radio.
 */
package app.schedule

import com.garlano.mytunerlib.data.objects.Radio

data class TeamSportCalendar(val teamId: Long,
                             val radioId: Long,
                             val radio: Radio?) {
}
