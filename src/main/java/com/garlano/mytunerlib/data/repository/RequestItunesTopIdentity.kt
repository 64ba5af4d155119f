/*
 * Hands back the AppleChart it is given as is, acting as a pass-through (AppleChart) -> AppleChart
 * function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.AppleChart

internal object RequestItunesTopIdentity : Function1<AppleChart, AppleChart> {
    override fun invoke(topApple: AppleChart): AppleChart { return topApple }
}
