/*
 * Looks up a playlist by id through BurstProvider and passes it to
 * CarModeViewModel.onEntitySelected to add or update as a favourite. A missing provider or
 * playlist ends silently.
 */
package app.viewmodels

import app.norvinia.BurstProvider

class FavoritePlaylistSelector(
        private val playlistId: Int,
        private val viewModel: CarModeViewModel
) {

    suspend fun select() {
        BurstProvider.instance?.let { burstProvider ->
            val burstPlaylist = burstProvider.getPlaylistInfoById(playlistId)
            if (burstPlaylist != null) {
                viewModel.onEntitySelected(burstPlaylist)
            }
        }
    }
}
