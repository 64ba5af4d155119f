/*
 * Loads the stored user-selected entries whose type equals the given code and whose subtype is 0.
 * Returns null instead of a list when the DAO session or its favorites DAO is unavailable.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao

class FavoritesByTypeTask(private val type: Int) {
    suspend operator fun invoke(): List<Any?>? {
        val daoSession = MyTunerApp.getInstance().daoSession
        val favoritesDao = daoSession?.userSelectedEntitiesDao
        if (favoritesDao != null) {
            val favoritesBuilder = favoritesDao.queryBuilder()
            return favoritesBuilder.where(
                favoritesBuilder.and(
                    GDAOUserSelectedEntitiesDao.Properties.Type.eq(type),
                    GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0)
                )
            ).build().list()
        }
        // A null result means the database could not be reached, which differs from an empty list
        // of matches.
        return null
    }
}
