/*
 * Stores the device token from a registration response in the repository's preferences, then
 * returns true.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

internal class RegisterDeviceMapper(  private val repository: GeneralRepository):
    (APIResponse.RegisterDeviceResponse) -> Boolean {

    override fun invoke(it: APIResponse.RegisterDeviceResponse): Boolean {
        repository.preferencesHelper.deviceToken = it.mDeviceToken
        return true
    }
}
