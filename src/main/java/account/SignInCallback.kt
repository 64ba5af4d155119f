/*
 * Receives account details after sign-in; each value may be null.
 */
package account

import android.net.Uri

interface SignInCallback {

    fun onSignedIn(idToken: String?, email: String?, displayName: String?, photoUrl: Uri?)

}
