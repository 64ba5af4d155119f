package app.viewmodels

import app.network.result.SimpleApiResult

class PasswordRecoveryRequest(
    private val viewModel: PasswordRecoveryViewModel,
    private val email: String
) {
    suspend fun execute() {
        val result = viewModel.generalRepo.requestPasswordReset(email)

        // Only an Ok result posts true; any other result posts false.
        viewModel.isLoading.postValue(
            when (result) {
                is SimpleApiResult.Ok -> true
                else -> false
            }
        )
    }
}
