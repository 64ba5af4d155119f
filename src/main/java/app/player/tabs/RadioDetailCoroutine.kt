/*
 * Fetches a station's details by id and posts the repository result as is.
 */
package app.player.tabs

suspend fun radioDetailCoroutine(viewModel: PlayerTabsViewModel, radioId: Long) {
    val radioDetails = viewModel.mainRepo.requestRadioDetails(radioId)
    viewModel.radioDetails.postValue(radioDetails)
}
