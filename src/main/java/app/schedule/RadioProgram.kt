/*
 * Holds one scheduled radio program: its start and end times, titles, the weekdays it airs on, a
 * time zone and an optional station id.
 */
package app.schedule

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.util.Calendar

data class RadioProgram(
        val startTime: Long,
        val endTime: Long,
        val title: String,
        val subtitle: String,
        val monday: Boolean,
        val tuesday: Boolean,
        val wednesday: Boolean,
        val thursday: Boolean,
        val friday: Boolean,
        val saturday: Boolean,
        val sunday: Boolean,
        var timeZone: String,
        var radioId: Long? = null) {

    /**
     * Declared outside the primary constructor, so the generated equals, hashCode and copy ignore
     * it.
     */
    var calendar: Calendar? = null

    /**
     * Builds from the API model with the given time zone, leaving radioId null.
     */
    constructor(program: APIResponse.RadioProgram, timeZone: String) : this(
            program.mStartTime,
            program.mEndTime,
            program.mTitle,
            program.mSubtitle,
            program.mMonday,
            program.mTuesday,
            program.mWednesday,
            program.mThursday,
            program.mFriday,
            program.mSaturday,
            program.mSunday,
            timeZone)
}
