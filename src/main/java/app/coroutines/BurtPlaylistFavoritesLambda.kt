package app.coroutines

import app.network.result.ApiResult
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist

private suspend fun UserSelectedEntityManager.getBurtPlaylistFavorites(): ArrayList<MyBurstPlaylist> {
    val result = localRepo.getFavoritePlaylists()
    // A failed lookup returns an empty list, indistinguishable from no favorites.
    return if (result is ApiResult.Ok) ArrayList(result.value) else ArrayList()
}
