package app.repository

import app.network.result.awaitResult
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import kotlin.coroutines.cancellation.CancellationException


    /**
     * Identity mapper for Chart.
     */
    private object MostPlayedChartMapper {
        val instance = { chart: APIResponse.Chart -> chart }
    }

    /**
     * Requests the 'most played last week' top. Request failures are returned as an Exception result.
     */
    suspend fun GeneralRepository.requestMostPlayedLastWeekTop(): SimpleApiResult<APIResponse.Chart> {
        // Read on every call, so a country change applies to the next request.
        val countryCode = preferencesHelper.getCurrentCountryCode()
        return try {
            remoteApi.mostPlayedLastWeekTop(countryCode).awaitResult()
                .mapResult(MostPlayedChartMapper.instance)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Callers get a new exception carrying "Request failed"; the original cause is
            // printed above and attached to the result.
            SimpleApiResult.Exception(Exception("Request failed", e))
        }
    }
