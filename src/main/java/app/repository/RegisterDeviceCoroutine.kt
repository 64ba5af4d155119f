/*
 * Registers this device with the remote API and stores the device token it gets back in
 * preferences. If a token is already stored, registerDevice returns Ok(true) and does nothing
 * else. Otherwise it gathers the OS version, locale, screen size, country, app version and an
 * OpenUDID-based id, and posts them. The response then goes through RegisterDeviceResultMapper,
 * which saves the token. Other calls in this package read that stored token.
 */
package app.repository

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowManager
import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import app.util2.getAppVersionName
import app.util2.getCurrentLocale
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.utility.openudid.OpenUDIDFuture

/**
 * On a successful response this saves mDeviceToken, which makes later registerDevice calls return
 * early, and then always yields true.
 */
class RegisterDeviceResultMapper(val repository: GeneralRepository)
    : (APIResponse.RegisterDeviceResponse) -> Boolean {
    override fun invoke(response: APIResponse.RegisterDeviceResponse): Boolean {
        repository.preferencesHelper.setDeviceToken(response.mDeviceToken)
        return true
    }
}

suspend fun GeneralRepository.registerDevice(): SimpleApiResult<Boolean> {

    // a stored device token means the device is already registered
    if(!preferencesHelper.getDeviceToken().isBlank()) {
        return SimpleApiResult.Ok(true)
    }

    val product = ProductIds.freeProductId
    val version = getAppVersionName(context)
    // This reads the default display's size in pixels into size, which becomes the screen width
    // and height in the body.
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()
    wm.defaultDisplay.getSize(size)
    val locale = getCurrentLocale(context)
    val country = locale.country
    val serialNumber = OpenUDIDFuture(context).get()

    Log.e("HOME", "registering device")

    return try {
        val body = APIBody.RegisterDevice(
                /* mDeviceId = */ serialNumber,
                /* mDevicePlatform = */"android",
                /* mOsVersion = */Build.VERSION.RELEASE,
                /* mLocale = */locale.toString(),
                /* mName = */"${Build.MANUFACTURER} ${Build.MODEL}",
                /* mScreenWidth = */size.x,
                /* mScreenHeight = */size.y,
                /* mCountryCode = */country,
                product,
                /* mAppVersion = */version
        )
        val result = remoteApi.registerDevice(body).awaitResult()
        result.mapResult(RegisterDeviceResultMapper(this))
    } catch (e: Throwable) {
        e.printStackTrace()
        // The caught error is only printed, and callers get a generic localized network-error
        // message in its place.
        SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
    }

}
