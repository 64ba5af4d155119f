/*
 * Fetches a station's programming by id and posts the repository result unchanged.
 */
package app.player.tabs

suspend fun radioProgrammingCoroutine(viewModel: PlayerTabsViewModel, radioId: Long) {
    val radioPrograms = viewModel.mainRepo.requestRadioProgramming(radioId)
    viewModel.radioProgramList.postValue(radioPrograms)
}
