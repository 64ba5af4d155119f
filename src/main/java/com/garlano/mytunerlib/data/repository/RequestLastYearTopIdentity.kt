/*
 * Returns the given Chart untouched; one shared instance serves as a Chart-to-Chart function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.Chart

internal object RequestLastYearTopIdentity : Function1<Chart, Chart> {
    override fun invoke(topLastYear: Chart): Chart { return topLastYear }
}
