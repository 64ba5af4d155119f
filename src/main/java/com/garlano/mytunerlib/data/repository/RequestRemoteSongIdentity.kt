/*
 * Gives back the AppleSearch result exactly as received; invoke does no mapping, filtering or
 * copying.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.AppleSearch

internal object RequestRemoteSongIdentity : Function1<AppleSearch, AppleSearch> {
    override fun invoke(remoteSong: AppleSearch): AppleSearch { return remoteSong }
}
