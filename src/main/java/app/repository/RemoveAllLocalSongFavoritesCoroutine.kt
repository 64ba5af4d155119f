/*
 * Deletes, in one transaction, the user-selected entity rows with Type 2 and Subtype 0.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao

/**
 * Deletes all the locally saved song favorites.
 */
object RemoveAllLocalSongFavoritesCoroutine {
    /**
     * Returns null when there is no session or DAO, and Unit after the delete.
     */
    fun removeAllLocalSongFavorites(): Unit? {
        return MyTunerApp.getInstance().session?.userSelectedEntitiesDao?.run {
            deleteInTx(queryBuilder().where(
                    GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0),
                    GDAOUserSelectedEntitiesDao.Properties.Type.eq(2)
            ).list())
        }
    }
}
