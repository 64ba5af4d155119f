package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun GeneralRepository.registerUser(email: String, password: String, name: String, surname: String, link: String?, country: String, language: String, age: Int?): ServerApiResult<APIResponse.RegisterUser> {
    val licence: String = ProductIds.freeProductId
    val deviceToken = preferencesHelper.getDeviceToken()
    // Registration needs a device token; a blank one fails at once without any network call.
    if (deviceToken.isBlank()) {
        return SimpleApiResult.Exception(Exception("Device token is null"))
    } else {
        val body = APIBody.RegisterBody(email, password, name, surname, link, country, language, age, licence, deviceToken)
        val request = remoteApi.registerUser(body)
        val result = request.awaitResult()
        return result.mapResult {
            // On success the returned user token is stored before the response is passed on to the
            // caller.
            preferencesHelper.setUserToken(it.mUserToken)
            if (link != null) {
                preferencesHelper.setDeviceToken(link)
            }
            return@map it
        }
    }
}
