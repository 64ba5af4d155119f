/*
 * Holds one scheduled radio show: its times, titles, weekday flags, time zone and an optional
 * radio id.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

import java.util.Calendar

data class RadioProgram(val startTime: Long, val endTime: Long, val title: String,
                        val subtitle: String, val monday: Boolean, val tuesday: Boolean,
                        val wednesday: Boolean, val thursday: Boolean, val friday: Boolean,
                        val saturday: Boolean, val sunday: Boolean, var timeZone: String,
                        var radioId: Long? = null) {

    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it; it
     * starts as null.
     */
    var calendar: Calendar? = null

    /**
     * Copies the API fields, and radioId keeps its null default.
     */
    constructor(program: APIResponse.RadioProgram, timeZone: String)
            : this(program.mStartTime, program.mEndTime, program.mTitle, program.mSubtitle,
            program.mMonday, program.mTuesday, program.mWednesday, program.mThursday,
            program.mFriday, program.mSaturday, program.mSunday, timeZone)
}
