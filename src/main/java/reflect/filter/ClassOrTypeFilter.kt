/*
 * Predicate object for a one-argument function slot; it takes a typed element and tests the
 * descriptor read from its type holder.
 */
package reflect.filter

import descriptors.ClassDescriptor
import descriptors.ClassifierDescriptor
import functions.Function1
import jvm.Lambda
import types.TypedElement

/**
 * True when the element's descriptor is a ClassDescriptor or a ClassifierDescriptor
 */
object ClassOrTypeFilter : Lambda<Boolean>(1), Function1<TypedElement, Boolean> {
    /**
     * Either type check alone is enough to return true.
     */
    override fun invoke(typedElement: TypedElement): Boolean =
            typedElement.getTypeHolder()
                .getDescriptor()
                .let { d ->
                    d is ClassDescriptor ||
                            d is ClassifierDescriptor
                }
}
