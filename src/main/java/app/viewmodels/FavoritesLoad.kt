/*
 * Posts all stored favorites as the car mode navigation items, and skips the post when the manager
 * or the result is null.
 */
package app.viewmodels

import app.coroutines.UserSelectedEntityManager

class FavoritesLoad(
    private val viewModel: CarModeViewModel
) {
    suspend fun execute() {
        UserSelectedEntityManager.instance?.getAllFavorites()?.let {
            viewModel.navigationItems.postValue(it)
        }
    }
}
