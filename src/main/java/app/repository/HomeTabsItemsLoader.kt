/*
 * Loads the radios of the given home tabs on DispatchersHolder's dispatcher, saves them with
 * SaveHomeTabsTask, and then returns the same list.
 */
package app.repository

import app.network.result.SimpleApiResult
import app.concurrency.DispatchersHolder
import app.schedule.Tab
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.withContext

class HomeTabsItemsLoader(
        private val mainRepository: MainRepository,
        private val homeTabs: List<APIResponse.HomeTab>
) {
	operator suspend fun invoke() : List<Tab> {
		val result = withContext(DispatchersHolder.dispatcher) { HomeTabsLoader(mainRepository.radioRepo, homeTabs).getHomeTabsRadios() }
		// Both failure kinds are rethrown as their exceptions, so callers receive either the saved
		// list or an exception, never an empty fallback. If saving throws, the exception also
		// propagates and the list is not returned.
		return when (result) {
			is SimpleApiResult.Ok -> {
				withContext(DispatchersHolder.dispatcher) { SaveHomeTabsTask(mainRepository, result.value).invoke() }
				result.value
			}
			is SimpleApiResult.Exception -> throw result.exception
			is SimpleApiResult.Error -> throw result.exception
		}
	}
}
