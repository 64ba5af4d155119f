/*
 * Completes a password reset by running a ResetPasswordContinuation with the email, code and new
 * password, then posts a one-shot success flag.
 */
package app.viewmodels

import app.network.result.SimpleApiResult
import app.repository.ResetPasswordContinuation
import util.OnceValue

class PasswordResetAction(
    private val viewModel: GeneralViewModel,
    private val email: String,
    private val code: String,
    private val newPassword: String
) {
    suspend fun execute() {
        // The continuation is built and invoked in one expression.
        val result = ResetPasswordContinuation(newPassword, viewModel.generalRepo, email, code)()
        // Wrapped in OnceValue so observers see true for Ok and false otherwise as a single event.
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
