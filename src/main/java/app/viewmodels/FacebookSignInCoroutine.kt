/*
 * Builds a Facebook sign-in account, tries to authenticate it through the main repository, and
 * hands the outcome to SignInCoroutine on the main thread.
 */
package app.viewmodels

import app.schedule.FacebookSignInAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FacebookSignInCoroutine (
        private val facebookId: String,
        private val facebookAuthToken: String,
        private val personName: String,
        private val personImage: String?,
        private val email: String,
        private val baseViewModel: BaseLoginViewModel) {

    suspend fun run() {
        val signInAccount = FacebookSignInAccount(facebookId,facebookAuthToken,personName,personImage,email)

        //try to log in first
        val registerResult = baseViewModel.mainRepo.authenticate(signInAccount.email, null, signInAccount.facebookId, signInAccount.facebookAuthToken)

        // launch returns at once, so run finishes before SignInCoroutine does; a false
        // authenticate result is passed on as true in the first argument.
        CoroutineScope(Dispatchers.Main).launch {
            SignInCoroutine(!registerResult, baseViewModel, signInAccount).run()
        }

    }
}
