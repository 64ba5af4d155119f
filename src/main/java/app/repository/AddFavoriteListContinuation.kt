/*
 * Bulk form of addFavorite: it maps each entity to a row with subtype 0, the same time-in-seconds
 * fallback for the remote id and 999 for the sort order. It then writes all rows in one call on
 * the IO dispatcher.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.network.result.SimpleApiResult
import database.entities.UserSelectedEntitiesEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocalRepository.addFavoriteList(
  userSettingsEntities: List<UserSelectedEntity>
): SimpleApiResult<Boolean> = withContext(Dispatchers.IO) {
  val daoUserSelectedEntities = MyTunerApp.getInstance().session?.userSelectedEntitiesDao

  if (daoUserSelectedEntities != null) {
    val entities = userSettingsEntities.map {
      UserSelectedEntitiesEntity(
          it.id,
          it.type,
          0,
          it.remoteId ?: System.currentTimeMillis() / 1000L,
          it.sortOrder ?: 999
      )
    }

    try {
      // All rows go through the single InTx call, so one thrown error reports Ok(false) for the
      // whole list.
      daoUserSelectedEntities.insertOrReplaceInTx(entities)
      SimpleApiResult.Ok(true)
    } catch (e: Throwable) {
      SimpleApiResult.Ok(false)
    }
  } else {
    SimpleApiResult.Exception(Exception("UserSelectedEntitiesDao shouldn't be null"))
  }
}
