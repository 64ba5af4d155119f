/*
 * Fetches playlist info by id from the burst provider and posts it once to playlistLiveData.
 */
package app.viewmodels

import app.norvinia.BurstProvider
import util.OnceValue

class PlaylistInfoLoad(
    private val playlistId: Long,
    private val viewModel: BurstDetailsViewModel
) {
    suspend fun execute() {
        // The Long id is narrowed to Int, and a null provider or result posts nothing.
        BurstProvider.instance?.getPlaylistInfoById(playlistId.toInt())?.let { data ->
            viewModel.playlistLiveData.postValue(OnceValue(data))
        }
    }
}
