package com.norvinia.library.data.storage

import com.norvinia.library.data.ListenedBurstModel
import com.norvinia.library.models.ListenedBurst

/**
 * Storage for bursts that were recently played.
 */
internal interface ListenedBurstStorage {
    /**
     * Gets recently listened bursts
     * @return list of bursts that were listened recently
     */
    suspend fun getRecentlyListened(): List<ListenedBurst>

    /**
     * Adds or updates ListenedBurst.
     * @param listenedBurst burst to be added or updated
     */
    suspend fun addOrUpdate(listenedBurst: ListenedBurst)

    /**
     * Removes expired listened bursts.
     */
    suspend fun removeExpiredListenedBursts()
}

/**
 * Copies the row's id and date_text into a ListenedBurst as they are, with no conversion or
 * validation.
 */
private fun ListenedBurstModel.asListenedBurst() =
    ListenedBurst(id = id, listenDate = date_text)
