/*
 * Requests the home screen tabs for the current country, locale, app version and tokens. Only a
 * successful response with at least one tab yields Ok. Every failure becomes an Exception, and
 * network problems carry the localized network-error text.
 */
package app.repository

import app.billing.ProductIds
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.getCurrentLocale
import app.util2.getLocaleString
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestHomeTabsCoroutine(private val repository : GeneralRepository) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Home> {

        val productId = ProductIds.freeProductId
        val appsVersion = MyTunerApp.instance.versionName
        // Converts the device's current locale to a string for the request body.
        val locale =
            getLocaleString(getCurrentLocale(repository.context)).toString()
        val countryCode = repository.preferencesHelper.getCurrentCountryCode()
        val userToken = repository.preferencesHelper.getUserToken()
        val deviceToken = repository.preferencesHelper.getDeviceToken()

        // A blank device token, such as "" or "  ", stops the call before any network request is
        // made.
        if (deviceToken.isBlank()){
            return SimpleApiResult.Exception(Exception("Device Token invalid"))
        }

        return try {
            val result = repository.remoteApi.postHomeTabs(APIBody.HomeTabsBody(countryCode, locale, productId, appsVersion, deviceToken, userToken)).awaitResult()

            // Ok with tabs gives Ok. Ok with an empty tab list gives "Empty home tabs body". Any
            // other ServerApiResult gives the localized network error.
            when (result) {
                is ServerApiResult.Ok -> {
                    val tabs = result.value
                    if (tabs.tabs.isEmpty()) {
                        SimpleApiResult.Exception(Exception("Empty home tabs body"))
                    } else {
                        SimpleApiResult.Ok(tabs)
                    }
                }
                else -> {
                    SimpleApiResult.Exception(Exception(repository.context.getString(R.string.TRANS_NETWORK_ERROR)))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Thrown errors carry the same localized message as non-Ok responses, so callers
            // cannot tell the two apart.
            SimpleApiResult.Exception(Exception(repository.context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }
}
