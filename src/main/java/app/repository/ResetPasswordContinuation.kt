/*
 * Sends a password reset with the email, the reset code and the SHA-256 hash of the new password,
 * under the free product id. It returns the awaited result mapped through ResetPasswordMapper.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import hashing.HashUtils
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult

class ResetPasswordContinuation(
    private val newPassword: String,
    private val generalRepository: GeneralRepository,
    private val email: String,
    private val code: String
) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.BaseResponse> {
        val productId = ProductIds.freeProductId
        // An empty new password never reaches the network. It yields an Exception result that
        // carries no message.
        if (newPassword.isNotEmpty()) {
            return generalRepository.remoteApi.resetPassword(
                APIBody.ResetPasswordBody(
                    mAppCodename = productId,
                    mEmail = email,
                    mResetCode = code,
                    mNewPassword = HashUtils.sha256(newPassword)
                )
            ).awaitResult()
                .mapResult(ResetPasswordMapper)
        }

        return SimpleApiResult.Exception(Exception())
    }
}
