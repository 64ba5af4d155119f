/*
 * Loads a podcast top list into the shared list state for the page the screen asks for. Page 2
 * fetches the top list for the given id, and page 4 fetches it with no id. Any other page yields
 * an exception result, so nothing is posted to items.
 */
package app.models.list

import dagger.android.support.DaggerApplication
import util.OnceValue
import javax.inject.Inject
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PodcastsNavigationItemListViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository) : ListViewModel(application) {

    override fun requestItems(page: Int, id: Long?, otherId: Long?) {
        // Whatever the outcome, the loading flag is set back to false at the end, so the screen
        // never stays in a loading state after a request.
        CoroutineScope(Dispatchers.Main).launch {
            val result = when (page) {
                2 -> {
                    mainRepo.requestPodcastTop(id)
                }
                4 -> {
                    mainRepo.requestPodcastTop(null)
                }
                else -> {
                    SimpleApiResult.Exception(Exception("Invalid Filter"))
                }
            }
            // Only a successful result reaches items, and failures post no error message.
            if (result is SimpleApiResult.Ok) {
                super.items.postValue(result.value)
            }
            loadingState.postValue(OnceValue(false))
        }
    }

}
