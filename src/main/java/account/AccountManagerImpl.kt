/*
 * Signs a user in and out with Google Sign-In and reports accounts to the inherited listener.
 * signIn either reports a cached account at once or starts the sign-in activity from the given
 * fragment. The Intent that activity returns must then be passed to onSignInResult, which reports
 * the account only if the task succeeded. signOut builds its own client and calls its completion
 * when that client finishes.
 */
package account

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.garlano.itunerpro.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountManagerImpl(private val context: Context) : AccountManager() {

    override fun signIn(fragment: Fragment) {
        CoroutineScope(Dispatchers.Main).launch {
            // Without usable Play services, sign-in stops here and the listener is never called.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                return@launch
            }
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.mytuner_oauth_server_auth_client_id))
                    .build()
            // A previously signed-in account is reported without showing any UI.
            val account = GoogleSignIn.getLastSignedInAccount(context)
            account?.let {
                listener?.onSignedIn(it.idToken, it.email, it.displayName, it.photoUrl)
            } ?: run {
                val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
                val signInIntent = mGoogleSignInClient.signInIntent
                // 24582 is the request code of the sign-in activity result
                fragment.startActivityForResult(signInIntent, 24582)
            }
        }
    }

    override fun onSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // A failed task or a null result reports nothing, so the listener only hears of successful
        // sign-ins.
        if (task.isSuccessful) task.result?.let {
            listener?.onSignedIn(it.idToken,
                    it.email,
                    it.displayName,
                    it.photoUrl)
        }
    }


    override fun signOut(completion: () -> Unit) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(context.getString(R.string.mytuner_oauth_server_auth_client_id))
                .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
        // The completion runs when the sign-out task finishes, whether it succeeded or failed.
        mGoogleSignInClient.signOut().addOnCompleteListener { completion() }
    }

}
