package app.repository

import app.network.result.mapResult
import app.network.result.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Requests a radio's metadata from the metadata API, sending a fixed licence string, the radio id
 * as text, the current Unix time in seconds and the device token.
 */
suspend fun RadiosRepository.requestRadioMetadata(radioId: Long): SimpleApiResult<APIResponse.Metadata> {
    val licence = "mytuner_android_free"
    val deviceToken = preferencesHelper.getDeviceToken()
    val time = System.currentTimeMillis() / 1000
    // A blank device token fails early, without any network call.
    if (deviceToken.isBlank()) {
        return SimpleApiResult.Exception(Exception("Device token null"))
    } else {
        val result = metadataApi.getMetadata(licence, radioId.toString(), time, deviceToken)
            .awaitResult()
        return result.mapResult { it }
    }
}
