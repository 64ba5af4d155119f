/*
 * Returns the SearchResult passed in, the same reference, so results flow through this function
 * without any change.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.SearchResult

internal object RequestSearchIdentity : Function1<SearchResult, SearchResult> {
    override fun invoke(searchResults: SearchResult): SearchResult { return searchResults }
}
