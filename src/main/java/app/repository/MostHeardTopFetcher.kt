/*
 * Fetches the most-heard chart for the country code saved in preferences and wraps the remote call
 * in a result; the chart mapper returns its input unchanged.
 */
package app.repository

import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse.Chart
import java.util.concurrent.CancellationException

class MostHeardTopFetcher(private val repository: GeneralRepository) {

    class ChartMapper private constructor() : (Chart) -> Chart {

        override fun invoke(chart: Chart) = chart

        companion object {
            private val instance = ChartMapper()

            fun getInstance(): ChartMapper {
                return instance
            }
        }
    }

    suspend fun fetch(): SimpleApiResult<Chart> {
        val countryCode = repository.preferencesHelper.getCurrentCountryCode()
        return try {
            val call = repository.remoteApi.getMostHeardTop(countryCode)
            awaitResult(call).mapResult(ChartMapper.getInstance())
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Any other throwable is printed and becomes an Exception result that keeps the
            // original as its cause.
            t.printStackTrace()
            SimpleApiResult.Exception(java.lang.Exception("Request failed", t))
        }
    }

}
