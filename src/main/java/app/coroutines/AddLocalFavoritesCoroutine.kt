/*
 * Sends the whole list of user-selected entities to the main repository's favorites sync in one
 * suspending call.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

class AddLocalFavoritesCoroutine(
    val repository: UserSelectedEntityManager,
    val entities: List<UserSelectedEntity>) {

    suspend fun addAllLocalFavoritesToRemote() {
        repository.mainRepo.syncFavorites(entities)
    }
}
