/*
 * Returns the add-favorite-list response unchanged, for use where a response mapping function is
 * expected.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

object AddFavoriteListIdentity: (APIResponse.Favorites) -> APIResponse.Favorites {
    override fun invoke(p1: APIResponse.Favorites): APIResponse.Favorites {
        return p1
    }
}
