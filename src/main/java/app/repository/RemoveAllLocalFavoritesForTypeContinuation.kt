/*
 * Deletes the user-selected entity rows that have Subtype 0 and the given Type, in one
 * transaction.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao

class RemoveAllLocalFavoritesForTypeContinuation(
    private val type: Int
) {
    suspend operator fun invoke() {
        MyTunerApp.getInstance().session?.userSelectedEntitiesDao?.let { dao ->
            runCatching {
                val query = dao.queryBuilder().run {
                    where(
                        and(
                            GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0),
                            GDAOUserSelectedEntitiesDao.Properties.Type.eq(type)
                        )
                    )
                }
                dao.deleteInTx(query.list())
            }
        }
    }
}
