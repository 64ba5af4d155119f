/*
 * Returns the Favorites response it receives unchanged, giving one shared (Favorites) -> Favorites
 * pass-through function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.Favorites

internal object RequestFavoritesIdentity : Function1<Favorites, Favorites> {
    override fun invoke(favorites: Favorites): Favorites { return favorites }
}
