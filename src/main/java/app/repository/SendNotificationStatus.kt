package app.repository

import app.network.result.SimpleApiResult

class SendNotificationStatus(
    private val repository: MainRepository,
    private val status: Boolean
) {
    /**
     * True only for SimpleApiResult.Ok; any other result gives false.
     */
    suspend operator fun invoke(): Boolean {
        return repository.apiService.sendNotificationStatus(status) is SimpleApiResult.Ok
    }
}
