package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import android.util.Log
import app.coroutines.UserSelectedEntityManager
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import database.entities.UserSelectedEntitiesEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remove an entity from the local list of favorites.
 * Additionally, if [syncRemote] is specified, the order of the remaining favorites of the same type is updated.
 * @param entity to be removed
 * @param syncRemote flag for updating the order of the remaining favorites after removing the favorite
 * @return boolean result
 */
suspend fun LocalRepository.removeFavorite(entity: UserSelectedEntity, syncRemote: Boolean): SimpleApiResult<Boolean> {
    val dao = MyTunerApp.getInstance().session?.userSelectedEntitiesDao
        ?: return SimpleApiResult.Exception(Exception("UserSelectedEntitiesDao shouldn't be null"))
    return try {
        val position = entity.position ?: 0
        // Without a remote id, the current time in whole seconds goes in this field, e.g. 5000 ms
        // gives 5.
        val timeRemoved = entity.remoteId ?: (System.currentTimeMillis() / 1000L)
        val order = entity.sortOrder ?: 0
        val removedShadow = UserSelectedEntitiesEntity(entity.id, entity.type, position, timeRemoved, order)
        // The row is deleted before any reordering, so it stays gone even if the later steps fail.
        dao.delete(removedShadow)

        if (syncRemote) {
            // The removed entity's order comes from the entity, else from the database; with
            // neither, no reordering happens.
            val fovID = entity.sortOrder ?: withContext(Dispatchers.IO) { getFavoriteOrd(entity.id) }
            if (fovID != null) {
                //Get all the entities of the same user selected entity object type
                val entitiesOfSameType: List<UserSelectedEntitiesEntity?>? = withContext(Dispatchers.IO) { FavoritesByTypeTask(entity.type)() as List<UserSelectedEntitiesEntity?>? }
                if (entitiesOfSameType != null) {
                    Log.e("ENTITIES", entitiesOfSameType.toString())
                    val localEntities = withContext(Dispatchers.IO) { LocalFavoritesTask(entitiesOfSameType.filterNotNull())() }
                    if (localEntities != null) {
                        //Update their position
                        for (localEntity in localEntities) {
                            val localEntityPos = localEntity.sortOrder
                            // Later entries move up by one to close the gap: with orders 0, 1, 2,
                            // 3 and 1 removed, 2 and 3 become 1 and 2.
                            if (localEntityPos != null && localEntityPos.toInt() > fovID.toInt()) {
                                localEntity.nOrd = localEntityPos.toInt() - 1
                            }
                        }
                        UserSelectedEntityManager.instance?.reorderFavorites(localEntities, entity.type, null)
                    }
                }
            }
        }
        SimpleApiResult.Ok(true)
    } catch (t: Throwable) {
        // Any failure, including during reordering, returns Ok(false) rather than an exception.
        SimpleApiResult.Ok(false)
    }
}
