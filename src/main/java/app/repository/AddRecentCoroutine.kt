/*
 * Inserts a recents row for a user-selected entity. A null DAO yields SimpleApiResult.Exception,
 * but a failed insert yields Ok(false), so callers must check both the result type and the value.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import database.entities.UserSelectedEntitiesEntity

class AddRecentCoroutine(private val entity: UserSelectedEntity) {

    suspend operator fun invoke() : SimpleApiResult<Boolean> {

        val entityRecent = MyTunerApp.instance.session?.userSelectedEntitiesDao
                ?: return SimpleApiResult.Exception(
                        Exception("UserSelectedEntitiesDao shouldn't be null")
                )
        // The initializer reads the class property, because this local is not in scope until it is
        // declared. The time is in whole seconds, so 1,700,000,000,999 ms becomes 1,700,000,000.
        val entity = UserSelectedEntitiesEntity(
                entity.id, entity.type, 1,
                System.currentTimeMillis()/1000,// timestamp in seconds
                entity.sortOrder ?: 0
        )

        return try {
            entityRecent.insert(entity)
            SimpleApiResult.Ok(true)
        } catch (e: Throwable) {
            SimpleApiResult.Ok(false)
        }
    }
}
