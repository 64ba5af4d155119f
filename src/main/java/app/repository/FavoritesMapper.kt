/*
 * Identity function handed to mapResult so a favorites response passes through unchanged.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

    object FavoritesMapper : (APIResponse.Favorites) -> APIResponse.Favorites {
        override fun invoke(favorites: APIResponse.Favorites): APIResponse.Favorites {
            return favorites
        }
    }
