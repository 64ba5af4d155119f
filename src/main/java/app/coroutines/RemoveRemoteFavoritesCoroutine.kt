package app.coroutines

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

/**
 * Runs one request per entity and calls onRemoved after each request that returns
 * SimpleApiResult.Ok. An empty list makes no request.
 */
suspend fun removeRemoteFavorites(
    userSelectedEntities: List<UserSelectedEntity>,
    userSelectedEntityManager: UserSelectedEntityManager,
    onRemoved: () -> Unit
)
{
    for (userEntity in userSelectedEntities) {

            val response = userSelectedEntityManager.mainRepo.fetchFavorites(listOf(userEntity))
            if (response is SimpleApiResult.Ok<*>) {
                onRemoved.invoke()

        }

    }
}
