/*
 * Links a team id to a radio id, with the Radio object optional and null by default.
 */
package com.garlano.mytunerlib.data.objects

data class TeamSportCalendar(
        val teamId: Long,
        val radioId: Long,
        val radio: Radio? = null
)
