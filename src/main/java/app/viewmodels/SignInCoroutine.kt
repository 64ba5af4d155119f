/*
 * Completes a Facebook sign-in with the server and, on success, stores the account locally. run
 * picks one of two repository calls by rememberMe and stores the Boolean result in
 * viewModel.loggedIn. Only when that is true does it save the name, picture URL, Facebook id and
 * token to preferences, broadcast a login intent, log the login to analytics and post false to
 * loginInProgress. After a failed login, loginInProgress is left as it was.
 */
package app.viewmodels

import app.schedule.FacebookSignInAccount
import com.garlano.mytunerlib.MyTunerApp

class SignInCoroutine(
    private val rememberMe: Boolean,
    private val viewModel: BaseLoginViewModel,
    private val credentials: FacebookSignInAccount
) {


    suspend fun run() {
        // With rememberMe false, authenticate is used; with it true, loginHuaweiAccount gets the
        // same email, id and token, with every other argument null.
        viewModel.loggedIn = if (!rememberMe) {
            viewModel.mainRepo.authenticate(
                credentials.email,
                null,
                credentials.facebookId,
                credentials.facebookAuthToken
            )
        } else {
            viewModel.mainRepo.loginHuaweiAccount(
                credentials.email,
                null, null, null,
                credentials.facebookId,
                credentials.facebookAuthToken,
                null
            )
        }

        if (viewModel.loggedIn) {
            viewModel.preferencesHelper.setUserName(credentials.username)
            // A missing picture URL is stored as an empty string rather than null.
            val pictureUrl: String = credentials.pictureUrl ?: ""
            viewModel.preferencesHelper.setUserPictureUrl(pictureUrl)
            viewModel.preferencesHelper.setFacebookId(credentials.facebookId)
            viewModel.preferencesHelper.setFacebookToken(credentials.facebookAuthToken)
            val intent = viewModel.mBroadcastSenderManager.createUserLoginIntent()
            viewModel.mBroadcastSenderManager.sendBroadcast(intent)
            MyTunerApp.getInstance().analyticsManager.logLogin(viewModel.loginSource, "FACEBOOK")
            viewModel.loginInProgress.postValue(false)
        }
    }
}
