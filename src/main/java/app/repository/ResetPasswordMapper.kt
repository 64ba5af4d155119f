/*
 * Identity mapper for password reset responses, so mapResult hands back the response unchanged.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

internal object ResetPasswordMapper : (APIResponse.BaseResponse) -> APIResponse.BaseResponse {

    // Do nothing
    override fun invoke(value: APIResponse.BaseResponse) = value
}
