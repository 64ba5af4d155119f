package app.repository

import app.network.result.awaitResult
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import app.billing.ProductIds


    /**
     * Identity mapper for MusicInterestList.
     */
    private object MusicInterestListMapper {
        val instance = { list: APIResponse.MusicInterestList -> list }
    }

    /**
     * Requests the list of music interests. Request failures are returned as an Exception result and are not rethrown.
     */
    suspend fun GeneralRepository.requestMusicInterests(): SimpleApiResult<APIResponse.MusicInterestList> {
        // The free product id is sent regardless of what the user has purchased.
        val productId = ProductIds.freeProductId
        return try {
            remoteApi.musicInterests(productId).awaitResult().mapResult(MusicInterestListMapper.instance)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The original throwable is returned as is, so callers can inspect its type and cause.
            SimpleApiResult.Exception(e)
        }
    }
