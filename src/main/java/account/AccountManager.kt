/*
 * Base for sign-in providers: callers set listener, then call signIn, signOut or onSignInResult.
 */
package account

import android.content.Intent
import androidx.fragment.app.Fragment

abstract class AccountManager {

    var listener: SignInCallback? = null

    abstract fun signIn(fragment: Fragment)
    abstract fun signOut(completion: () -> Unit)

    open fun onSignInResult(data: Intent?) {}

}
