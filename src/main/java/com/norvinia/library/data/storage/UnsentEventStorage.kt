package com.norvinia.library.data.storage

import com.norvinia.library.models.PlayerEvent

/**
 * Holds player events until they are removed; an implementation may keep none and always return an
 * empty list.
 */
interface UnsentEventStorage {
    /**
     * Get all unsent player events
     * @return list of player events that were not yet sent
     */
    suspend fun getAllPlayerEvents(): List<PlayerEvent>

    /**
     * Adds player event to list of unsent events
     * @param playerEvent event that will be stored
     */
    suspend fun add(playerEvent: PlayerEvent)

    /**
     * Removes unsent player event from storage
     * @param playerEvent event to be removed
     */
    suspend fun remove(playerEvent: PlayerEvent)
}
