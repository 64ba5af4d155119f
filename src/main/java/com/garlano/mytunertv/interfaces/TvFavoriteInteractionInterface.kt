/*
 * Gives implementers default toggle behaviour for favorites. Each callback asks the shared
 * UserSelectedEntityManager whether the item is already a favorite, then removes it if so and adds
 * it otherwise. When the manager instance is null, both calls do nothing.
 */
package com.garlano.mytunertv.interfaces

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.managers.UserSelectedEntityManager

interface TvFavoriteInteractionInterface : UserSelectedEntityManager.FavoriteSelectionListenerInterface {

    override fun favoriteSelected(podcastId: Long) {
        val manager = UserSelectedEntityManager.instance
        manager?.apply {
            // The id is checked under the podcast type constant, so an entity of another type with
            // the same numeric id is not touched.
            if (isFavorite(podcastId, LocalRepository.USER_SELECTED_ENTITIES_TYPE_PODCAST))
                removePodcastFavorite(podcastId)
            else
                addPodcastFavorite(podcastId)
        }
    }

    override fun favoriteSelected(userSelectedEntity: UserSelectedEntity) {
        val manager = UserSelectedEntityManager.instance
        manager?.apply {
            // Both the check and the toggle use the entity's own id and type.
            if (isFavorite(userSelectedEntity.id, userSelectedEntity.type)) {
                removeFavorite(userSelectedEntity)
            } else {
                addFavorite(userSelectedEntity)
            }
        }
    }

}
