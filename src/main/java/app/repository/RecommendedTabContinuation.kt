/*
 * Requests the home tabs from the remote API for the free product and returns only the items of
 * the tab keyed RECOMMENDED. A blank device token ends the call before any request is made. An
 * empty tab list, a non-Ok server result or any thrown error becomes SimpleApiResult.Exception,
 * and the last two carry the localized network error text.
 */
package app.repository

import app.billing.ProductIds
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun GeneralRepository.requestRecommendedTabOnly(): SimpleApiResult<List<APIResponse.HomeTabItem>> {
    val productId = ProductIds.freeProductId
    var version = MyTunerApp.instance.versionName
    val userToken = preferencesHelper.getUserToken()
    val deviceToken = preferencesHelper.getDeviceToken()
    // The device token must be non-blank, while the user token is sent exactly as stored.
    if (deviceToken.isBlank()) {
        return SimpleApiResult.Exception(Exception("Device Token invalid"))
    }
    return try {
        val apiCaller = remoteApi.requestHomeTabs(
            APIBody.HomeTabsBody(
                "",
                "",
                productId,
                version,
                deviceToken,
                userToken
            )
        )
        val result = apiCaller.awaitResult()
        when (result) {
            is ServerApiResult.Ok -> {
                val data = result.value
                if (data.tabs.isEmpty()) {
                    return SimpleApiResult.Exception(Exception("Empty home tabs body"))
                }
                // If no tab has the RECOMMENDED key, Ok with an empty list is returned, unlike the
                // empty-tabs case, which is an exception.
                val tab = data.tabs.firstOrNull { it.mKey == "RECOMMENDED" }
                val recommendedTab = tab?.mTabItems ?: emptyList()
                SimpleApiResult.Ok(recommendedTab)
            }
            else -> {
                SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
            }
        }
    } catch (ex: Throwable) {
        ex.printStackTrace()
        SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
    }
}
