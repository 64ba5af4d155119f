/*
 * Looks up a burst playlist by id and toggles its favorite state through the main view model; a
 * missing provider or playlist leaves everything unchanged.
 */
package app.viewmodels

import app.norvinia.BurstProvider
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist

class FavoritePlaylistCoroutine (private val playlistId: Int, private val mainViewModel: MainViewModel) {

    suspend fun run() {
        val provider = BurstProvider.instance ?: return
        val playlist: MyBurstPlaylist? = provider.getPlaylistInfoById(playlistId)
        if (playlist != null) mainViewModel.toggleFavorite(playlist)
    }
}
