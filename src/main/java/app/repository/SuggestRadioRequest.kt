package app.repository

import app.network.result.awaitResult
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import app.billing.ProductIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


    /**
     * Handler: mapper for response and side effect (if success, insert custom radio in local DB on scope).
     */
    private object SuggestRadioResponseHandler {
        fun RadiosRepository.handle(
            response: APIResponse.BaseResponse,
            scope: CoroutineScope,
            name: String,
            stream: String,
        ): APIResponse.BaseResponse {
            // An error code of 0 marks success; any other code still returns the response, just
            // without a local insert.
            if (response.mErrorCode == 0) {
                // Launched on the caller's scope and not awaited, so addCustomRadio can return
                // before the row exists, and cancelling the scope may drop the insert.
                scope.launch { insertCustomRadio(name, stream) }
            }
            return response
        }
    }

    /**
     * Suggests a radio (name + stream URL). On success, launches [insertCustomRadio] on [scope].
     * Always returns [SimpleApiResult]; does not rethrow on exception.
     */
    suspend fun RadiosRepository.addCustomRadio(
        scope: CoroutineScope,
        name: String,
        details: String,
        stream: String,
    ): SimpleApiResult<APIResponse.BaseResponse> {
        val userToken = preferencesHelper.userToken
        val deviceToken = preferencesHelper.deviceToken
        val productId = ProductIds.freeProductId
        return try {
            // details goes to the server only; the local custom radio keeps just name and stream.
            remoteApi.suggestRadio(APIBody.SuggestRadioBody(userToken, deviceToken, productId, name, details, stream))
                .awaitResult()
                .mapResult { response ->
                    with(SuggestRadioResponseHandler) {
                        handle(response, scope, name, stream)
                    }
                }
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }
    }
