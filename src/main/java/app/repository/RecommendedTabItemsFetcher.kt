/*
 * Turns the recommended tab into radios: each station's mRadio id, or -1 when it is null, is
 * resolved through requestRadio in order, and ids that resolve to null are dropped; a failed
 * request gives an empty list.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Radio

class RecommendedTabItemsFetcher(private val repository: MainRepository) {
    suspend fun fetch(): List<Radio> {
        return when (val result = repository.apiService.requestRecommendedTabOnly()) {
            is SimpleApiResult.Ok -> {
                val recommendedRadioIds = result.value.map { recommendedStation ->
                    recommendedStation.mRadio ?: -1L
                }
                recommendedRadioIds.mapNotNull { repository.requestRadio(it) }
            }
            else -> emptyList()
        }
    }
}
