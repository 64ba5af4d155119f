/*
 * Asks the server for changes to the database since lastTimestamp and returns the result. The
 * request carries the free product id, the app version name, the current locale, a full-refresh
 * flag and the device token.
 */
package app.repository

import app.network.result.mapResult
import app.network.result.ServerApiResult
import app.network.result.awaitResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.SimpleApiResult
import app.billing.ProductIds
import app.util2.getAppVersionName
import app.util2.getCurrentLocale

/**
 * A method that asks the server for data deltas and returns them.
 */
suspend fun GeneralRepository.requestDatabaseDeltas(
    forceFullRefresh: Boolean,
    lastTimestamp: Long
): SimpleApiResult<APIResponse.DatabaseDeltas> {

  val productId = ProductIds.freeProductId

  val appVersion = getAppVersionName(context)
  val locale = getCurrentLocale(context).toString()

  // The server receives the flag as an integer, 1 for a forced full refresh and 0 otherwise.
  val forceFullRefreshValue = if (forceFullRefresh) 1 else 0
  val deviceId = preferencesHelper.getDeviceToken()

  return try {
    val deferred = remoteApi.requestDatabaseDeltas(lastTimestamp,
        productId,
        appVersion,
        locale,
        forceFullRefreshValue,
        deviceId)
    val response : ServerApiResult<APIResponse.DatabaseDeltas> = deferred.awaitResult()
    response.mapResult { it as APIResponse.DatabaseDeltas }
  } catch (e: Throwable) {
    e.printStackTrace()
    // The original error is only printed. Callers get a new Exception that carries the localized
    // network error text.
    SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
  }
}
