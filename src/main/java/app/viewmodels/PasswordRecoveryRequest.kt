/*
 * Sends a password reset request for the given email through the general repository and reports
 * the outcome on isLoading.
 */
package app.viewmodels

import app.network.result.SimpleApiResult
import app.repository.requestPasswordReset

class PasswordRecoveryRequest(
    private val viewModel: GeneralViewModel,
    private val email: String
) {
    suspend fun execute() {
        val result = requestPasswordReset(email, viewModel.generalRepo)

        // True only for an Ok result; any other result posts false.
        viewModel.isLoading.postValue(
            when (result) {
                is SimpleApiResult.Ok -> true
                else -> false
            }
        )
    }
}
