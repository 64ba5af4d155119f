package com.norvinia.library.data.repository.models

import kotlinx.serialization.Serializable

/**
 * Class describing model for async query response.
 *
 * @property queryId Id of async query
 */
@Serializable
data class AsyncQueryIdResponse(
    val queryId: Long
)
