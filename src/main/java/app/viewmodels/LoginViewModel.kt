/*
 * Drives Google sign-in: startLoginFlow and handleIntent forward to the account manager, which
 * calls back into onSignedIn because the init block registers this view model as its listener.
 * onSignedIn logs in through the repository on a main-thread coroutine and, on success, stores the
 * token, name and photo, broadcasts a user login and logs an analytics event.
 */
package app.viewmodels

import account.AccountManager
import account.SignInCallback
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import com.garlano.mytunerlib.MyTunerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    application: DaggerApplication,
    mainRepo: MainRepository,
    preferencesHelper: PreferencesHelper,
    private val accountManager: AccountManager
) : BaseLoginViewModel(application, mainRepo, preferencesHelper), SignInCallback {
    private val repository: MainRepository = mainRepo
    private val preferences: PreferencesHelper = preferencesHelper

    init {
        accountManager.listener = this
    }

    override fun startLoginFlow(fragment: Fragment) {
        accountManager.signIn(fragment)
    }

    override fun handleIntent(data: Intent) {
        accountManager.onSignInResult(data)
    }

    override fun onSignedIn(
        idToken: String?,
        email: String?,
        displayName: String?,
        photoUrl: Uri?
    ) {
        // A fresh scope is created on each call and is not tied to the view model, so clearing the
        // view model does not cancel the login.
        val scope = CoroutineScope(Dispatchers.Main)
        // The in-progress flag goes true before the coroutine starts and back to false at its end,
        // whatever the login result.
        loginInProgress.postValue(true)
        scope.launch {
            // Only the email and id token are sent; every other account field goes as null.
            val registerResult = repository.loginGoogleAccount(
                email,
                null,
                null,
                null,
                null,
                null,
                idToken
            )
            // Preferences, the broadcast and the analytics event happen only on success; a null
            // token, name or photo is skipped rather than stored.
            if (registerResult) {
                if (idToken != null) preferences.setGoogleToken(idToken)
                if (displayName != null) preferences.setUserName(displayName)
                if (photoUrl != null) preferences.setUserPictureUrl(photoUrl.toString())
                mBroadcastSenderManager.sendBroadcast(mBroadcastSenderManager.createUserLoginIntent())
                MyTunerApp.getInstance().analyticsManager.logLogin(loginSource, "GOOGLE")
            }
            // Set on both outcomes, so a failed attempt resets loggedIn to false.
            loggedIn = registerResult
            loginInProgress.postValue(false)
        }
    }
}
