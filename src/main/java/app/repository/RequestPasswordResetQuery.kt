/*
 * Asks the server to send a password reset for an email, tagged with the free product id. An empty
 * email is rejected locally with the invalid-email message, and no request is made.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun requestPasswordReset(email: String, repository: GeneralRepository): SimpleApiResult<APIResponse.BaseResponse> {
    val prodId = ProductIds.freeProductId

    return when {
        email.isNotEmpty() -> {
            val body = APIBody.RequestPasswordResetBody(
                mAppCodename = prodId,
                mEmail = email
            )

            val call = repository.remoteApi.resetPassword(body)

            // Awaits the call and casts its successful value to BaseResponse.
            call.awaitResult()
                    .mapResult { it as APIResponse.BaseResponse }
        }
        else -> SimpleApiResult.Exception(
                Exception(repository.context.getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL))
        )
    }
}
