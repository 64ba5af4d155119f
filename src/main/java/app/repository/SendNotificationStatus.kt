package app.repository

import remote.ResultOf

class SendNotificationStatus(
    private val repository: MainRepository,
    private val status: Boolean
) {
    /**
     * True only for ResultOf.Success; any other result gives false.
     */
    suspend operator fun invoke(): Boolean {
        return repository.apiService.sendNotificationStatus(status) is ResultOf.Success
    }
}
