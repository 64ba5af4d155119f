package app.callbacks

import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

/**
 * Implementations must handle a null filterId when the selected entity has no identifier.
 */
interface SignInCallback {
    fun onFilterSelected(entity: CountableEntity, fragmentTag: String, filterId: Long?)
}
