package app.viewmodels

import app.network.result.SimpleApiResult
import util.OnceValue

class PasswordResetAction(
    private val viewModel: PasswordRecoveryViewModel,
    private val email: String,
    private val code: String,
    private val newPassword: String
) {
    suspend fun execute() {
        // The repository takes the new password first, then the email and code.
        val result = viewModel.generalRepo.resetPassword(newPassword, email, code)
        // Ok posts true; any other result posts false, wrapped once.
        viewModel.eventState.postValue(
            OnceValue(
                when (result) {
                    is SimpleApiResult.Ok -> true
                    else -> false
                }
            )
        )
    }
}
