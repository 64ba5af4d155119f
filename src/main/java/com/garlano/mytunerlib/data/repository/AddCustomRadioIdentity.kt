/*
 * Passes a BaseResponse through unchanged, as one shared instance of a (BaseResponse) ->
 * BaseResponse function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.BaseResponse

internal object AddCustomRadioIdentity : Function1<BaseResponse, BaseResponse> {
    override fun invoke(response: BaseResponse): BaseResponse { return response }
}
