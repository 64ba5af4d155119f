/*
 * Returns the mNotify flag from the general repository's notification status request, and false
 * for any result other than Ok.
 */
package app.repository

import app.network.result.SimpleApiResult

class NotificationStatusFetcher(private val repository: MainRepository) {
    suspend fun fetch(): Boolean {
        val responseResult = repository.generalRepository.getNotificationStatus()
        return if (responseResult is SimpleApiResult.Ok) {
            responseResult.value.mNotify
        } else {
            false
        }
    }
}
