/*
 * Splits favorites on '/' and launches one add job per piece without awaiting any.
 */
package app.coroutines

import kotlinx.coroutines.launch

internal fun UserSelectedEntityManager.onFavoritesList(favorites: String) {
    for (it in favorites.split('/')) {
        scope.launch { AddFavoriteFromDataJob(it, this@onFavoritesList).invoke() }
    }
}
