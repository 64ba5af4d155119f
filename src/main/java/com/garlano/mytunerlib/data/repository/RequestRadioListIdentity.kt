/*
 * Passes a RadiosList straight through, returning the very instance given to invoke without
 * modifying it.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.RadiosList

internal object RequestRadioListIdentity: Function1<RadiosList, RadiosList> {
    override fun invoke(radiosList: RadiosList): RadiosList { return radiosList }
}
