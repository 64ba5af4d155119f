/*
 * On logout, passes all favorites to mainRepo.fetchFavorites, then removes the local ones,
 * broadcasting a favorites-changed intent.
 */
package app.coroutines

internal suspend fun UserSelectedEntityManager.removeAllFavoritesOnLogout() {
    val list = getAllFavorites()
    mainRepo.fetchFavorites(list)
    removeAllLocalFavorites {
        mBroadcastSenderManager.sendBroadcast(mBroadcastSenderManager.createFavoriteChangedIntent())
    }
}
