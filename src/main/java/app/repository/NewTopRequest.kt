package app.repository

import app.network.result.awaitResult
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import kotlin.coroutines.cancellation.CancellationException


    private object NewTopChartMapper {
        val instance = { chart: APIResponse.Chart -> chart }
    }

    /**
     * Requests the new top chart. Request failures are returned as an Exception result.
     */
    suspend fun GeneralRepository.requestNewTop(): SimpleApiResult<APIResponse.Chart> {
        // Read on every call, so the chart follows the current country setting.
        val countryCode = preferencesHelper.getCurrentCountryCode()
        return try {
            remoteApi.newTop(countryCode).awaitResult().mapResult(NewTopChartMapper.instance)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Callers get a new exception carrying "Request failed"; the original throwable is
            // printed and attached to it.
            SimpleApiResult.Exception(Exception("Request failed", e))
        }
    }
