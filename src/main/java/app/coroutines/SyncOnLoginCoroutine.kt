package app.coroutines

/**
 * Synchronize favorites with remote when user logins
 */
suspend fun UserSelectedEntityManager.syncOnLoginCoroutine() {
    // Local favorites are captured first and pushed, and only then is the remote list reloaded.
    val localFavs = getAllFavorites()

    // sync favorites
    mainRepo.syncFavorites(localFavs)

    // reload favorites
    loadRemoteFavorites()
}
