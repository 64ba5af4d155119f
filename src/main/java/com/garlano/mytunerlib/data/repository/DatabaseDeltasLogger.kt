/*
 * Writes a fixed error-level log entry tagged "OK", then returns the database deltas response
 * unchanged.
 */
package com.garlano.mytunerlib.data.repository

import android.util.Log

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

object DatabaseDeltasLogger : (APIResponse.DatabaseDeltas) -> APIResponse.DatabaseDeltas {
    override fun invoke(p1: APIResponse.DatabaseDeltas): APIResponse.DatabaseDeltas {
        Log.e("OK", "OK")
        return p1
    }
}
