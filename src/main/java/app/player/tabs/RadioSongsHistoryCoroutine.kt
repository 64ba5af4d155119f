/*
 * Fetches the station's song history and posts it as returned.
 */
package app.player.tabs

suspend fun radioSongsHistoryCoroutine(viewModel: PlayerTabsViewModel, radioId: Long) {
    val songs = viewModel.mainRepo.requestSongHistory(radioId)
    viewModel.songs.postValue(songs)
}
