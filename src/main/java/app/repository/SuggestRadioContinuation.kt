/*
 * Sends a user's radio station suggestion to the server, with the user token, the device token and
 * the free product id in the request body. Tokens are read before the try block, so errors while
 * reading them are not caught here.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun RadiosRepository.suggestRadio(
  name: String,
  website: String,
  country: String
): SimpleApiResult<APIResponse.BaseResponse> {

  val productId = ProductIds.freeProductId

  val userToken = preferencesHelper.getUserToken()
  val deviceToken = preferencesHelper.getDeviceToken()
  return try {
    val body = APIBody.SuggestRadioBody(userToken, deviceToken, productId, name, website, country)
    val response = remoteApi.suggestRadio(body).awaitResult()
    response.mapResult { it as APIResponse.BaseResponse }
  } catch (e: Throwable) {
    e.printStackTrace()
    // The thrown error is passed through unchanged, unlike requestDatabaseDeltas, which replaces
    // it with a localized message.
    SimpleApiResult.Exception(e)
  }
}
