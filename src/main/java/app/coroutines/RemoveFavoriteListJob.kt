/*
 * Unfavorites each listed entity in order by calling updateFavorite with false; an empty list does
 * nothing.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

class RemoveFavoriteListJob(
    private val entities: List<UserSelectedEntity>,
    private val manager: UserSelectedEntityManager
) {
    fun run() {
        for (entity in entities) {
            manager.updateFavorite(entity, false)
        }
    }
}
