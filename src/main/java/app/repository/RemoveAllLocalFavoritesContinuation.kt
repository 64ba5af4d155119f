/*
 * Deletes every user-selected entity row whose Subtype is 0 in one transaction. A missing session
 * or DAO does nothing, and runCatching swallows any thrown error.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao

class RemoveAllLocalFavoritesContinuation(

) {
    suspend operator fun invoke() {
        MyTunerApp.getInstance().session?.userSelectedEntitiesDao?.let { dao ->
            runCatching {
                val query = dao.queryBuilder().where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0))
                dao.deleteInTx(query.list())
            }
        }
    }
}
