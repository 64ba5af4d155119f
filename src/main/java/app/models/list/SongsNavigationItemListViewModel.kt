/*
 * Loads one of the song top lists into the shared list state, picked by page number. Pages 4, 6,
 * 7, 8 and 9 each map to a different repository top-list request, and they ignore id and otherId.
 */
package app.models.list

import dagger.android.support.DaggerApplication
import util.OnceValue
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class SongsNavigationItemListViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository) : ListViewModel(application) {

    override fun requestItems(page: Int, id: Long?, otherId: Long?) {
        CoroutineScope(Dispatchers.Main).launch {
            // Pages 0 to 3 and 5 fall into the else branch, so they produce an exception result
            // and post no items.
            val result = when (page) {
                4 -> {
                    mainRepo.requestMostPlayedLastWeekTop()
                }
                6 -> {
                    mainRepo.requestMostPlayedTop()
                }
                7 -> {
                    mainRepo.requestLocalArtistsTop()
                }
                8 -> {
                    mainRepo.requestNewSongsTop()
                }
                9 -> {
                    mainRepo.requestLastYearTop()
                }
                else -> {
                    SimpleApiResult.Exception(Exception("Invalid origin"))
                }
            }
            // Only a successful result updates items. A failure posts nothing to items or to any
            // error message.
            if (result is SimpleApiResult.Ok){
                super.items.postValue(result.value)
            }
            // Cleared after every outcome, so observers always see the request finish.
            loadingState.postValue(OnceValue(false))
        }
    }
}
