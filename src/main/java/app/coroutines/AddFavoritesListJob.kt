/*
 * Stores a list of favorites through the local repository on the IO dispatcher, then broadcasts a
 * favorite-changed intent only when the repository reports success.
 */
package app.coroutines

import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddFavoritesListJob(private val manager: UserSelectedEntityManager, private val entities: List<UserSelectedEntity>) {
    suspend fun invoke() {
        
        val result = withContext(Dispatchers.IO) {
            manager.localRepo.addFavoriteList(entities)
        }

        // Any result other than Ok is dropped, with no broadcast and no error.
        when (result) {
            is GenericViewResult.Ok -> {
                manager.mBroadcastSenderManager.sendBroadcast(manager.mBroadcastSenderManager.createFavoriteChangedIntent())
            }
            else -> {}
        }
    }
}
