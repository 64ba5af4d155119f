/*
 * Refreshes burst data: the user playlist update is launched detached on the provider's scope,
 * then playlists info and user topics update one after the other, so start returns once those two
 * finish.
 */
package app.norvinia

import app.concurrency.DispatchersHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BurstStartJob constructor(val burstProvider: BurstProvider) {
    suspend fun start() {
        burstProvider.scope.launch {
            burstProvider.requestUserPlaylistUpdate()
        }

        withContext(DispatchersHolder.background) {
            burstProvider.requestPlaylistsInfoUpdate()
        }

        withContext(DispatchersHolder.background) {
            burstProvider.requestUserTopicsUpdate()
        }
    }
}
