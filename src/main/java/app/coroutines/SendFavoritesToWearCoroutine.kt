/*
 * Joins radio then podcast favorites into one "id:type/" string and sends it as UTF-8 to the
 * connected device.
 */
package app.coroutines

import java.nio.charset.StandardCharsets

/**
 * Sends favorites to wear
 */
suspend fun UserSelectedEntityManager.sendFavoritesToWearCoroutine() {
    val entities = getRadioFavorites() + getPodcastFavorites()
    val builder = StringBuilder()
    for (favorite in entities) {
        builder.append("${favorite.id}:${favorite.type}/")
    }
    // Nothing is sent without a connected CommunicationManager; no favorites sends an empty
    // payload.
    CommunicationManager.instance?.let { communicationManager ->
        if (communicationManager.isConnected()) {
            communicationManager.sendMessage("transport_controls/favorite_list", builder.toString().toByteArray(StandardCharsets.UTF_8))
        }
    }
}
