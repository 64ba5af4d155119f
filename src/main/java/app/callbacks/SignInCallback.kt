package app.callbacks

import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

/**
 * Implementations must handle a null id when the signed-in entity has no identifier.
 */
interface SignInCallback {
    fun onSignInComplete(entityType: CountableEntity, loginSource: String, id: Long?)
}
