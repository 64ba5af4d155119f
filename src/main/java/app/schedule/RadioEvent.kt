/*
 * Scheduled event on a radio station; radioId is set after construction.
 */
package app.schedule

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RadioEvent(val id: Long,
                 val startDate: String,
                 val endDate: String,
                 val title: String,
                 val teams: List<APIResponse.EventTeam>?) {

    /**
     * radioId is mutable and part of equals and hashCode, so setting it changes the event's
     * identity.
     */
    var radioId: Long? = null

    // Two events are the same when radio, title and start date match
    override fun equals(other: Any?): Boolean {
        if (other is RadioEvent) {
            return other.radioId == radioId && other.title == title && other.startDate == startDate
        }
        return false
    }

    override fun hashCode(): Int {
        // A null radioId hashes as 0, and events with a null radioId and the same title and start
        // date are equal.
        var result = radioId?.hashCode() ?: 0
        result = 31 * result + startDate.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "RadioEvent(id=$id, startDate=$startDate, endDate=$endDate, title=$title, teams=$teams, radioId=$radioId)"
    }
}
