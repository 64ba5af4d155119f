/*
 * Fetches all playlist infos and, on success, rebuilds the shared burstPlaylists list; the library
 * result is returned unchanged either way.
 */
package app.norvinia

import android.util.Log
import com.norvinia.library.models.PlaylistInfo
import com.norvinia.library.models.Result
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist

suspend fun BurstProvider.requestPlaylistsInfoUpdate(): Result<List<PlaylistInfo>> {
    val result = norviniaLibrary.getPlaylists()
    when (result) {
        is Result.Data -> {
            val playlists = result.value
            Log.e("NorviNia", "playlistInfoUpdate onData")
            burstPlaylists.clear()
            // A fixed "For You" entry goes at index 0, ahead of the fetched playlists; an error
            // leaves the previous list untouched.
            burstPlaylists.add(MyBurstPlaylist(PlaylistInfo("", -11, "For You", "", "", "", "")))
            burstPlaylists.addAll(playlists.map { MyBurstPlaylist(it) })
        }

        is Result.Error -> {
            val error = result.error
            Log.e("NorviNia", "playlistInfoUpdate onError")
        }
    }
    return result
}
