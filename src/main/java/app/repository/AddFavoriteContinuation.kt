/*
 * Writes one user-selected entity into the local favorites table on the IO dispatcher, always with
 * subtype 0, which is the subtype isFavorite checks. A missing remote id falls back to the current
 * Unix time in seconds, and a missing sort order falls back to 999.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.network.result.SimpleApiResult
import database.entities.UserSelectedEntitiesEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocalRepository.addFavorite(userSettingsEntity: UserSelectedEntity): SimpleApiResult<Boolean> = withContext(Dispatchers.IO) {

  val daoUserSelectedEntities = MyTunerApp.getInstance().session?.userSelectedEntitiesDao
  if (daoUserSelectedEntities != null) {
    val entity = UserSelectedEntitiesEntity(userSettingsEntity.id,
                                            userSettingsEntity.type,
                                            0,
                                            userSettingsEntity.remoteId ?: System.currentTimeMillis() / 1000L,
                                            userSettingsEntity.sortOrder ?: 999)
    try {
      daoUserSelectedEntities.insertOrReplace(entity)
      SimpleApiResult.Ok(true)
    } catch (e: Throwable) {
      SimpleApiResult.Ok(false)
    }
  } else {
    SimpleApiResult.Exception(Exception("UserSelectedEntitiesDao shouldn't be null"))
  }
}
