package app.norvinia

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BurstStartJob constructor(val burstProvider: BurstProvider) {
    suspend fun start() {
        // The user playlist update is launched and not awaited. Playlist info and then topics run
        // in order before start returns.
        burstProvider.scope.launch {
            RequestUserPlaylistUpdateCoroutine(burstProvider)
        }

        withContext(burstProvider.scope.dispatcher) {
            RequestPlaylistsInfoUpdateCoroutine(burstProvider)
        }

        withContext(burstProvider.scope.dispatcher) {
            RequestUserTopicsUpdateCoroutine(burstProvider)
        }
    }
}
