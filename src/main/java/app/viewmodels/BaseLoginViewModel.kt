/*
 * Validates an email and password, passes the password through HashUtils.sha256 and signs the user
 * in through MainRepository, reporting results to the UI through LiveData. Each loginWithEmail
 * call runs on a new IO coroutine. It posts field errors to emailError and passwordError and sets
 * loginInProgress around the repository call. On success it broadcasts a login intent and logs an
 * analytics event. Subclasses supply handleIntent and startLoginFlow, and loginWithFragment only
 * runs startLoginFlow on an IO coroutine, while loginSource and emailLoginEnabled are plain
 * mutable state read during a login.
 */
package app.viewmodels

import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import hashing.HashUtils
import app.session.UserSession
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.OnceValue
import java.util.regex.Matcher
import javax.inject.Inject
import java.util.regex.Pattern

abstract class BaseLoginViewModel(
    private val application: DaggerApplication,
    val mainRepo: MainRepository,
    val preferencesHelper: PreferencesHelper
) : AndroidViewModel(application) {

    /**
     * This is injected into a field rather than passed to the constructor, so it must be injected
     * before a login succeeds; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster

    var loginSource: String = ""

    /**
     * Gates the branch taken when loginWithEmail is called with emailLogin true; while this is
     * false, that call posts no result or error, only loginInProgress false.
     */
    var emailLoginEnabled: Boolean = false

    /**
     * Set from the repository result whenever that result is non-null, so a failed attempt sets it
     * back to false.
     */
    var loggedIn: Boolean = false
    val emailError = MutableLiveData<String>()
    val passwordError = MutableLiveData<String>()
    /**
     * Posted only for failed or incomplete logins; field-level problems go to emailError and
     * passwordError instead.
     */
    val loginError = MutableLiveData<OnceValue<String>>()
    val loginInProgress = MutableLiveData<Boolean>()
    var userSession: UserSession? = null

    abstract fun handleIntent(intent: Intent)

    fun loginWithEmail(email: String, inputPassword: String, huaweiSignInCode: String?, huaweiCountryRegionCode: Int?, emailLogin: Boolean) {
        // A fresh scope is made per call and nothing here cancels it; results use postValue
        // because this runs off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val emailPattern =
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"

            val pattern: Pattern = Pattern.compile(emailPattern)
            val matcher: Matcher = pattern.matcher(email)
            val isValidEmail: Boolean = matcher.matches()

            fun isValidPassword(): Boolean {
                // Five characters is the minimum: abcd fails and abcde passes; the same 5 is
                // formatted into the error string.
                return inputPassword.length >= 5
            }

            // Both checks run and post independently, so both fields can show an error at once;
            // posting null clears an earlier error.
            if (!isValidEmail)
            // Errors
            {
                emailError.postValue(application.getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL))
                Log.e("Email Error", "Invalid")
            } else {
                emailError.postValue(null)
            }

            if (!isValidPassword()) {
                passwordError.postValue(
                    application.getString(
                        R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH,
                        5
                    )
                )
                Log.e("Password Error", "Invalid")
            } else {
                passwordError.postValue(null)
            }

            if (isValidEmail && isValidPassword()) {
                loginInProgress.postValue(true)
                withContext(Dispatchers.IO) {
                    // With emailLogin false, the authenticate path runs; with it true,
                    // emailLoginEnabled must also be set, otherwise the block is skipped and only
                    // loginInProgress is reset.
                    if (!emailLogin || emailLoginEnabled) {
                        val password = HashUtils.sha256(inputPassword)
                        // A null result means the sign-in code or region code was missing; that
                        // case is reported separately below from a false result returned by the
                        // repository.
                        val loginResult = if (!emailLogin) {
                            mainRepo.authenticate(email, password, null, null)
                        } else if (huaweiSignInCode != null && huaweiCountryRegionCode != null) {
                            mainRepo.loginHuaweiAccount(email, password, huaweiSignInCode, huaweiCountryRegionCode, null, null, null)
                        } else {
                            null
                        }
                        if (loginResult != null) {
                            loggedIn = loginResult

                            if (loginResult) {
                                // On success a login intent is broadcast and the login is logged
                                // with loginSource and a fixed page id.
                                val createUserLoginIntent = mBroadcastSenderManager.createUserLoginIntent()
                                mBroadcastSenderManager.sendBroadcast(createUserLoginIntent)
                                val pageId = "MYTUNER"
                                MyTunerApp.instance().analyticsManager.logLogin(loginSource, pageId)
                            } else {
                                // The message is chosen by the flag: emailLogin true yields
                                // TRANS_LOGIN_ERROR_UNKNOWN, and false yields
                                // TRANS_LOGIN_ERROR_UNKNOWN_EMAIL_PASSWORD.
                                val errorStringResId = if (emailLogin) R.string.TRANS_LOGIN_ERROR_UNKNOWN else R.string.TRANS_LOGIN_ERROR_UNKNOWN_EMAIL_PASSWORD
                                loginError.postValue(OnceValue(application.resources.getString(errorStringResId)))
                            }
                        } else {
                            // Sign-in code or region code missing
                            loginError.postValue(OnceValue(application.resources.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN)))
                        }
                    }
                    // Reached whenever the block above completes without throwing, including when
                    // emailLogin is true but disabled.
                    loginInProgress.postValue(false)
                }
            }
        }
    }

    fun loginWithFragment(fragment: Fragment) {
        // Subclass implementations of startLoginFlow therefore run on an IO thread, not the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            startLoginFlow(fragment)
        }
    }

    abstract fun startLoginFlow(fragment: Fragment)
}
