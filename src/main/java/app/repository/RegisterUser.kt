package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Registers an account: an email with its password hash (and gender and year of birth), or a
 * Facebook/Google sign-in's id and token, in the order of the request body.
 */
suspend fun GeneralRepository.registerUser(facebookId: String?, facebookToken: String?, googleToken: String?, huaweiToken: String?, email: String?, password: String?, gender: String?, birthYear: Int?): SimpleApiResult<APIResponse.RegisterUser> {
    val licence: String = ProductIds.freeProductId
    val deviceToken = preferencesHelper.getDeviceToken()
    // Registration needs a device token; a blank one fails at once without any network call.
    if (deviceToken.isBlank()) {
        return SimpleApiResult.Exception(Exception("Device token is null"))
    } else {
        val body = APIBody.RegisterBody(facebookId, facebookToken, googleToken, huaweiToken, email, password, gender, birthYear, licence, deviceToken)
        val request = remoteApi.registerUser(body)
        val result = request.awaitResult()
        return result.mapResult {
            // On success the returned user token is stored before the response is passed on to the
            // caller.
            preferencesHelper.setUserToken(it.mUserToken)
            if (email != null) {
                preferencesHelper.setUserName(email)
            }
            return@mapResult it
        }
    }
}
