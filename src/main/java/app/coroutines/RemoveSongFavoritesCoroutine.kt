package app.coroutines

import app.repository.RemoveAllLocalSongFavoritesCoroutine
import kotlinx.coroutines.withContext

suspend fun removeSongFavorites(repository: UserSelectedEntityManager)
{
    // Suspends until the removal of all local song favorites finishes on bp.l0_2.d.
    withContext(
        context = bp.l0_2.d,
        block = RemoveAllLocalSongFavoritesCoroutine(null)
    )
}
