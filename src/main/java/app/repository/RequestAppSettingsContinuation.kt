/*
 * Fetches app settings from the server for the free product id and stores the response on the app
 * instance through mapResult. Any thrown error is only printed, so callers get no signal of
 * failure.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.ServerApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun GeneralRepository.requestAppSettings() {
  val productId = ProductIds.freeProductId
  try {
    val deferred = this.remoteApi.requestAppSettings(productId)
    val response : ServerApiResult<APIResponse.AppSettings> = deferred.awaitResult()
    response.mapResult { MyTunerApp.getInstance().appSettings=it }
  } catch (t: Throwable) {
    t.printStackTrace()
  }
}
