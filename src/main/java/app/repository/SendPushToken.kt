package app.repository

import remote.ResultOf

class SendPushToken(
    private val repository: MainRepository,
    private val token: String
) {
    /**
     * True only for ResultOf.Success; any other result gives false.
     */
    suspend operator fun invoke(): Boolean {
        return repository.apiService.sendPushToken("", token) is ResultOf.Success
    }
}
