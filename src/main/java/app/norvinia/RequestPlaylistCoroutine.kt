/*
 * Fetches the full playlist for a filter's playlist info, returning null when the filter carries
 * no info.
 */
package app.norvinia

import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.models.Playlist
import com.norvinia.library.models.Result

suspend fun BurstProvider.requestPlaylist(playlistFilter: MyBurstPlaylist) : Result<Playlist>? {
    val playlistInfo = playlistFilter.playlistInfo
    return playlistInfo?.let { norviniaLibrary.getPlaylist(it) }
}
