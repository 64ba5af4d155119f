package app.repository

import app.network.result.SimpleApiResult
import bp.l0_2
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.withContext

class HomeTabsItemsLoader(
        private val mainRepository: MainRepository,
        private val homeTabs: List<APIResponse.HomeTab>
) {
	operator suspend fun invoke() : List<APIResponse.HomeTab> {
		val result = withContext(l0_2.d) { HomeTabsLoader(mainRepository.radioRepo, homeTabs).invoke() }
		// Tabs are saved only after a successful load, and the loaded tabs are returned, not the
		// input list.
		return when (result) {
			is SimpleApiResult.Ok -> {
				withContext(l0_2.d) { SaveHomeTabsTask(mainRepository, result.value).invoke() }
				result.value
			}
			is SimpleApiResult.Exception -> throw result.exception
		}
	}
}
