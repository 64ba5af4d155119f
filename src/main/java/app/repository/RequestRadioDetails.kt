/*
 * Fetches one radio's details from the remote API, using the free licence id and the current
 * locale as text. Each failed outcome it handles becomes the same localized network-error
 * exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.util2.getCurrentLocale
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import retrofit2.Response

/**
 * Requests a radio's details.
 * @param radioId id of the radio
 * @return SimpleApiResult with RadioRemote or exception in case of failure.
 */
suspend fun RadiosRepository.requestRadioDetails(radioId: Long): SimpleApiResult<APIResponse.RadioRemote> {
    val licence = ProductIds.freeProductId
    val locale = getCurrentLocale(context)
    return try {
        val result: Response<APIResponse.RadioRemote> = remoteApi.getRadio(radioId, licence, locale.toString()).await()
        if (result.isSuccessful) {
            val radio: APIResponse.RadioRemote? = result.body()
            // A successful HTTP response is still rejected when its body is null or mErrorCode is
            // non-zero. For example, mErrorCode 3 yields the network-error result rather than Ok.
            if (radio != null && radio.mErrorCode == 0) {
                SimpleApiResult.Ok(radio)
            } else SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        } else SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
    } catch (t: Throwable) {
        t.printStackTrace()
        // The caught throwable is only printed, and callers get the generic message instead of the
        // original cause.
        SimpleApiResult.Exception(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
    }
}
