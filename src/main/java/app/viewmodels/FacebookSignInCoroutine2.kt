/*
 * Starts a Facebook read-permission login from a fragment by building the SDK login request by
 * hand. run registers FacebookLoginCallback1 on a fresh CallbackManagerImpl kept in
 * viewModel.userSession and adds openid to the permissions. It then creates a nonce and a PKCE
 * verifier and challenge, logs a login-start event, and launches FacebookActivity for a result
 * under the Login request code. If that activity cannot be started, run logs an error completion
 * and throws. On success the callback fetches the profile with a Graph me request handled by
 * MeRequestCallback; cancel and error are only logged.
 */
package app.viewmodels

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import app.facebook.auth.DescriptorComparator
import app.login.LoginCallbackHolder
import app.login.MeRequestCallback
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.CodeChallengeMethod
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginClient
import com.facebook.login.LoginLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import crashreporting.CrashReporter
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Collections
import java.util.HashSet
import java.util.UUID
import kotlin.random.asKotlinRandom

class FacebookSignInCoroutine2(private val viewModel: BaseLoginViewModel, private val fragment: Fragment) {

    suspend fun run() {


        // One request code is used for the logging extras, the static callback registration and
        // startActivityForResult, so the activity result is routed to LoginCallbackHolder.
        val requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()

        val callback = FacebookLoginCallback1(viewModel)

        // A new callback manager replaces any earlier one on the view model, and
        // FacebookLoginCallback1 is registered on it with the shared LoginManager.
        viewModel.userSession = CallbackManagerImpl()
        viewModel.userSession?.let {
            val getLoginManager = LoginManager.getInstance()
            getLoginManager.registerCallback(it, callback);
        }


        var permissions = listOf<String>("public_profile","email")
        // Rejects publish permissions with FacebookException before anything else is set up; the
        // two read permissions listed pass this check.
        for (permission in permissions) {
            if (LoginManager.isPublishPermission(permission)) {
                throw FacebookException(
                    "Cannot pass a publish or manage permission ($permission) to a request for read authorization"
                )
            }
        }

        // A random UUID string serves as the nonce; it is never empty and holds no spaces, so of
        // the checks below only the verifier check can fail.
        var nonce = UUID.randomUUID().toString()

        var codeChallenge: String
        var codeChallengeMethod : CodeChallengeMethod = CodeChallengeMethod.S256

        // PKCE code verifier made of the unreserved URI characters
        val secureRandom = SecureRandom().asKotlinRandom()
        val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9') + listOf('-', '.', '_', '~')
        // Characters come from the 66 allowed ones, drawn with a SecureRandom-backed Kotlin
        // Random; the length is picked from 43 to 128 inclusive, so a draw of 43 gives a
        // 43-character verifier.
        val codeVerifierLength = (43..128).random(secureRandom) // Random length between 43 and 128
        val codeVerifier1 = List(codeVerifierLength) { allowedChars.random(secureRandom) }.joinToString("")

        var codeVerifier2 = codeVerifier1
        // If any check fails, require(false) throws IllegalArgumentException and the login is
        // never started.
        if (nonce.isEmpty() || nonce.contains(' ') || !DescriptorComparator.isValidCodeVerifier(codeVerifier2)) {
            require(value = false )
        }


        try {
            codeChallenge = DescriptorComparator.computeCodeChallenge(codeVerifier2)

        }catch (ex : FacebookException) {
            // When computeCodeChallenge throws FacebookException, the verifier itself becomes the
            // challenge and the method drops to PLAIN.
            codeChallenge = codeVerifier2
            codeChallengeMethod = CodeChallengeMethod.PLAIN
        }

        // Adding openid through a HashSet drops duplicates but leaves the order of the final list
        // unspecified.
        val set: MutableSet<String> = HashSet(permissions)
        set.add("openid")
        permissions = Collections.unmodifiableSet(set).toList()

        permissions = permissions.toSet().toList()
        var pemissionsSet = permissions.toSet()
        var loginClient2 = LoginClient.Request(pemissionsSet, FacebookSdk.getApplicationId(), UUID.randomUUID().toString() ,  nonce, codeVerifier1, codeChallenge, codeChallengeMethod);
        // Marks the request as a rerequest when an access token is already active.
        loginClient2.isRerequest = AccessToken.isCurrentAccessTokenActive()
        loginClient2.messengerPageId = null
        loginClient2.resetMessengerState = false
        loginClient2.isFamilyLogin = false
        loginClient2.shouldSkipAccountDeduplication = false

        val context = fragment.activity
        val loggerImpl = LoginManager.LoginLoggerHolder.getLogger(context)

        loggerImpl?.let {
            // isFamilyLogin was set to false just above, so the event name is always
            // fb_mobile_login_start here.
            val eventName = if (loginClient2.isFamilyLogin) "foa_mobile_login_start" else "fb_mobile_login_start"
            // Logging is skipped for a logger that CrashReporter flags, and any Throwable thrown
            // while logging goes to CrashReporter.handleThrowable instead of aborting the login.
            if (!CrashReporter.isObjectCrashing(it)) {

                try {
                    val bundle = LoginLogger.newAuthorizationLoggingBundle(loginClient2.authId)
                    try {
                        // A JSONException while filling the extras is swallowed, so the event is
                        // still logged, just without them.
                        val jSONObject0 = JSONObject()
                        jSONObject0.put("login_behavior", LoginBehavior.NATIVE_WITH_FALLBACK.toString())
                        jSONObject0.put("request_code", requestCode)
                        jSONObject0.put("permissions", TextUtils.join(",", loginClient2.permissions))
                        jSONObject0.put("default_audience", DefaultAudience.FRIENDS.toString())
                        jSONObject0.put("isReauthorize", loginClient2.isRerequest)
                        val str2 = it.facebookVersion
                        if (str2 != null) {
                            jSONObject0.put("facebookVersion", str2)
                        }
                        jSONObject0.put("target_app", "facebook")
                        bundle.putString("6_extras", jSONObject0.toString())
                    } catch (jSONException0: JSONException) {
                    }

                    it.logger.logEventImplicitly(eventName, bundle)
                } catch (throwable0: Throwable) {
                    CrashReporter.handleThrowable(throwable0, it)
                }
            }
        }

        // starting new activity
        val loginManager = LoginManager.getInstance()

        val loginClient = LoginCallbackHolder(loginManager)
        CallbackManagerImpl.registerStaticCallback(requestCode, loginClient)

        val intent1 = Intent()
        intent1.setClass(FacebookSdk.getApplicationContext(), FacebookActivity::class.java)
        // FacebookActivity receives the request parcelled in a Bundle under the LoginFragment
        // request key, with the login behavior as the intent action.
        intent1.action = loginClient2.loginBehavior.toString()
        val bundle = Bundle()
        bundle.putParcelable("request", loginClient2)
        intent1.putExtra("com.facebook.LoginFragment:Request", bundle)

        var resolveSuccess = false
        // Both cases count as failure: no activity resolves for the intent, or
        // startActivityForResult throws ActivityNotFoundException.
        if (FacebookSdk.getApplicationContext().packageManager.resolveActivity(intent1, 0) != null) {
            try {
                fragment.startActivityForResult(intent1, requestCode)
                resolveSuccess = true
            } catch (ignored: ActivityNotFoundException) {
                resolveSuccess = false
            }
        }

        if (!resolveSuccess) {
            val loginException = FacebookException(
                "Log in attempt failed: FacebookActivity could not be started." +
                        " Please make sure you added FacebookActivity to the AndroidManifest."
            )
            // Logs an ERROR completion for this request before throwing, so the failure reaches
            // the caller of run.
            loginManager.logCompleteLogin(context, LoginClient.Result.Code.ERROR,
                    null, loginException, false, loginClient2)
            throw loginException
        }
    }

    class FacebookLoginCallback1(val viewModel: BaseLoginViewModel) : FacebookCallback<LoginResult> {

        override fun onSuccess(result: LoginResult) {
            // The profile request runs asynchronously, and MeRequestCallback handles its response
            // together with the new access token and the view model.
            val request = GraphRequest.newMeRequest(result.accessToken, viewModel.let { MeRequestCallback(result.accessToken, viewModel) })
            val parameters = Bundle()
            parameters.putString("fields", "id,name,gender,picture.type(large)")
            request.parameters = parameters
            request.executeAsync()
        }

        override fun onCancel() {
            Log.e("Facebook SignIn", "onCancel()")
        }

        override fun onError(e: FacebookException) {
            Log.e("Facebook SignIn", "onError(): $e")
        }
    }
}
