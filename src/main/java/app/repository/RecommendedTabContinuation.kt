package app.repository

import app.billing.ProductIds
import app.network.result.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import ap.e0
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody

suspend fun GeneralRepository.requestRecommendedTabOnly(): SimpleApiResult<*> {
    val productId = ProductIds.freeProductId
    var version = MyTunerApp.instance().versionName
    val installId = preferencesHelper.installId()
    val deviceToken = preferencesHelper.deviceToken()
    // Returns before any network call when the stored device token fails this check.
    if (deviceToken.e0()) {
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
                installId
            )
        )
        val result = apiCaller.awaitResult()
        when (result) {
            is ServerApiResult.Ok -> {
                val data = result.value
                // An empty tab list is an error, but a response with no RECOMMENDED tab gives an
                // empty Ok list.
                if (data.tabs.isEmpty()) {
                    return SimpleApiResult.Exception(Exception("Empty home tabs body"))
                }
                // The key match is exact and case-sensitive, and the first matching tab wins.
                val tab = data.tabs.firstOrNull { it.mKey == "RECOMMENDED" }
                val recommendedTab = tab?.mTabItems ?: emptyList()
                SimpleApiResult.Ok(recommendedTab)
            }
            else -> {
                // Every non-Ok result and every thrown error map to the same localized network
                // error message.
                SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
            }
        }
    } catch (ex: Throwable) {
        ex.printStackTrace()
        SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
    }
}
