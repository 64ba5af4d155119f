/*
 * Returns the Metadata it gets, unchanged, as a reusable (Metadata) -> Metadata pass-through
 * function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.Metadata

internal object RequestRadioMetadataIdentity : Function1<Metadata, Metadata> {
    override fun invoke(metadata: Metadata): Metadata { return metadata }
}
