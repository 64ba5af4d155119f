package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Radio

class RecommendedTabItemsFetcher(private val repository: MainRepository) {
    suspend fun fetch(): List<Radio> {
        return when (val result = repository.generalRepository.getRecommendedTabItems()) {
            is SimpleApiResult.Ok -> {
                val recommendedRadioIds = result.value.map { recommendedStation ->
                    recommendedStation.mRadio ?: -1L
                }
                repository.localRepository.getRadiosByIds(recommendedRadioIds)
            }
            is SimpleApiResult.Exception -> emptyList()
        }
    }
}
