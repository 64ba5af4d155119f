package app.coroutines

import app.network.result.SimpleApiResult
import app.repository.AddFavoriteListContinuation
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddFavoritesListJob(private val manager: UserSelectedEntityManager, private val entities: List<UserSelectedEntity>) {
    suspend fun invoke() {
        
        val result = withContext(Dispatchers.IO) {
            AddFavoriteListContinuation(entities).invoke(null)
        }

        // Only a successful result broadcasts the change. Any other result returns without
        // notifying listeners.
        when (result) {
            is SimpleApiResult.Ok -> {
                manager.broadcastSender.send(manager.broadcastSender.createIntent())
            }
        }
    }
}
