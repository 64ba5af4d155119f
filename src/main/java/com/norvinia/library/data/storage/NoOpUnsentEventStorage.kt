/*
 * Implements UnsentEventStorage without storing anything.
 */
package com.norvinia.library.data.storage

import com.norvinia.library.models.PlayerEvent

class NoOpUnsentEventStorage : UnsentEventStorage {
    override suspend fun getAllPlayerEvents(): List<PlayerEvent> {
        return emptyList()
    }

    /**
     * Writes are discarded, so reads stay empty.
     */
    override suspend fun add(playerEvent: PlayerEvent) { }
    override suspend fun remove(playerEvent: PlayerEvent) { }
}
