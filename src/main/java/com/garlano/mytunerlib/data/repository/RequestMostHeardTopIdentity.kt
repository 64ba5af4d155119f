/*
 * Gives back the same Chart object it receives, with no copying or transformation.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.Chart

internal object RequestMostHeardTopIdentity : Function1<Chart, Chart> {
    override fun invoke(topMostHeard: Chart): Chart { return topMostHeard }
}
