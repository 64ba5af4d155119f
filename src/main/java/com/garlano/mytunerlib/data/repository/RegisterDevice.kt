package com.garlano.mytunerlib.data.repository

import android.graphics.Point
import android.os.Build

import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult
import com.garlano.mytunerlib.utility.Utils
import com.garlano.mytunerlib.utility.openudid.OpenUDIDFuture

import java.util.Locale

suspend fun GeneralRepository.registerDevice(): GenericViewResult<Boolean> {
    // Registers only once. A stored non-blank device token returns Ok(true) without making a
    // request.
    return when(preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }) {
        null -> {
            val versionName: String = Utils.getVersionName(context)
            val point: Point = Utils.getDisplaySize(context)
            val locale: Locale = Utils.getLocale(context)
            val country: String = locale.country
            // These lookups run outside the try, so failures here propagate instead of becoming
            // Error.
            val openUDID = OpenUDIDFuture(context).get()
            try {
                // Height is sent before width: point.y, then point.x.
                remoteApi.registerDevice(
                        APIBody.RegisterDevice(
                                openUDID,
                                "android",
                                Build.VERSION.RELEASE,
                                locale.toString(),
                                "${Build.MANUFACTURER} ${Build.MODEL}",
                                point.y,
                                point.x,
                                country,
                                "mytuner_android_free",
                                versionName)).awaitResult().convertToGenericViewResult(RegisterDeviceMapper(this))
            } catch (exception: Throwable) {
                // Any Throwable from the request becomes an Error carrying the localized network
                // message.
                exception.printStackTrace()
                GenericViewResult.Error(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
            }
        }
        else -> GenericViewResult.Ok(true)
    }
}
