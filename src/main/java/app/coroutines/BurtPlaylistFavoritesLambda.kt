/*
 * Loads the favorite playlists into a new list, or returns an empty list when the result is not
 * Ok.
 */
package app.coroutines

import app.network.result.SimpleApiResult
import app.repository.FavoritePlaylistsLoader
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist

suspend fun UserSelectedEntityManager.getPlaylistFavorites(): ArrayList<MyBurstPlaylist> {
    val result = FavoritePlaylistsLoader()()
    return if (result is SimpleApiResult.Ok) ArrayList(result.value) else ArrayList()
}
