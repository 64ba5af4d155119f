/*
 * Logs a user in by sending the credentials, the free product id and the stored device token to
 * the remote API. The awaited result is then passed through LoginUserMapper, which writes the
 * returned user token and the username into preferences.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult

class LoginUserContinuation2(
    private val generalRepository: GeneralRepository,
    private val email: String,
    private val password: String,
    private val name: String,
    private val surname: String,
    private val username: String?,
    private val country: String
) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.LoginBody> {
        val productId = ProductIds.freeProductId
        val token = generalRepository.preferencesHelper.getDeviceToken()
        // Blank covers both empty and whitespace-only tokens. In that case no request is sent and
        // an Exception result is returned at once.
        if (token.isBlank()) {
            return SimpleApiResult.Exception(
                Exception("Device token is null")
            )
        }
        // The mapper receives the nullable username so it can store it next to the token.
        return generalRepository.remoteApi.login(
            APIBody.LoginBody(
                email = email,
                password = password,
                name = name,
                surname = surname,
                username = username,
                country = country,
                productId = productId,
                deviceToken = token
            )
        ).awaitResult().mapResult(LoginUserMapper(generalRepository, username))
    }
}
