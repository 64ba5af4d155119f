/*
 * Requests the podcast genres for the device's current locale and the free product id.
 * PodcastGenresMapper turns each returned genre into a Genre built from its id and name.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.getCurrentLocale
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class PodcastGenresRequest(
	private val repository: PodcastsRepository
) {

	object PodcastGenresMapper : Function1<APIResponse.PodcastGenres, List<Genre>> {
		override fun invoke(p1: APIResponse.PodcastGenres): List<Genre> {
			// Only id and name are copied here; requestPodcastGenresWithCount in MainRepository
			// fills each count afterwards.
			return p1.mGenres.map { Genre(it.mId, it.mName) }
		}
	}

	suspend fun request(): SimpleApiResult<List<Genre>> {
		val requiredProductType = ProductIds.freeProductId
		val locale = getCurrentLocale(repository.context)

		return try {
			val response = repository.remoteApi.getPodcastGenres(
					locale.toString(),
					requiredProductType
			)
			awaitResult(response).mapResult(PodcastGenresMapper)
		} catch (e: Throwable) {
			// Unlike LastYearTopRequest, every throwable here, including cancellation, is printed
			// and returned as an Exception result.
			e.printStackTrace()
			SimpleApiResult.Exception(e)
		}
	}
}
