/*
 * Deletes a recents row from the local database, rebuilding the entity from the given selection;
 * nothing happens when there is no session or DAO.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import database.entities.UserSelectedEntitiesEntity

class RemoveRecentJob internal constructor(private val entity: UserSelectedEntity) {
    operator fun invoke() {
        val myApp = MyTunerApp.instance
        val daoSession = myApp.session
        val recentsDao = daoSession?.userSelectedEntitiesDao
        if (recentsDao != null) {
            // A null position becomes 1, a null remoteId becomes the current epoch second, and a
            // null sortOrder becomes 0.
            val newEntity = UserSelectedEntitiesEntity(
                entity.id,
                entity.type,
                entity.position ?: 1,
                entity.remoteId ?: System.currentTimeMillis() / 1000L,
                entity.sortOrder ?: 0
            )
            recentsDao.delete(newEntity)
        }
    }
}
