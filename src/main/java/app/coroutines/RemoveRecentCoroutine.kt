/*
 * Runs RemoveRecentJob for the entity on the IO dispatcher, suspending until it finishes, and
 * returns its result.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.repository.RemoveRecentJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserSelectedEntityManager.removeRecentCoroutine(entity: UserSelectedEntity) =
    withContext(Dispatchers.IO) {
        RemoveRecentJob(entity)()
    }
