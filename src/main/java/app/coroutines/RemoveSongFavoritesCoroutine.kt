package app.coroutines

import app.repository.RemoveAllLocalSongFavoritesCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeSongFavorites(repository: UserSelectedEntityManager)
{
    // Suspends until the removal of all local song favorites finishes on the IO dispatcher.
    withContext(Dispatchers.IO) {
        RemoveAllLocalSongFavoritesCoroutine.removeAllLocalSongFavorites()
    }
}
