/*
 * Reads playlist favorites from the shared entity manager into the profile view model. If the
 * manager instance or its result is null, nothing is posted.
 */
package app.profile

import app.coroutines.UserSelectedEntityManager
import app.coroutines.getPlaylistFavorites

object PlaylistFavoritesLoadAction {
	
	suspend operator fun invoke(viewModel: ProfilePageViewModel) {
		UserSelectedEntityManager.getInstance()?.let { manager ->
			manager.getPlaylistFavorites()
		}?.let(viewModel.playlists::postValue)
	}
}

suspend fun ProfilePageViewModel.loadPlaylistsFavorites() = PlaylistFavoritesLoadAction(this)
