/*
 * Passes a BaseResponse through untouched, returning exactly the object invoke received with no
 * mapping applied.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.BaseResponse

internal object SuggestRadioIdentity : Function1<BaseResponse, BaseResponse> {
    override fun invoke(baseResponse: BaseResponse): BaseResponse { return baseResponse }
}
