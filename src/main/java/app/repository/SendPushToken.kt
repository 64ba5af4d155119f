package app.repository

import app.network.result.SimpleApiResult

class SendPushToken(
    private val repository: MainRepository,
    private val token: String
) {
    /**
     * True only for SimpleApiResult.Ok; any other result gives false.
     */
    suspend operator fun invoke(): Boolean {
        return repository.apiService.sendPushToken("", token) is SimpleApiResult.Ok<*>
    }
}
