package reflect.filter

import descriptors.ClassDescriptor
import descriptors.ClassifierDescriptor
import functions.Function1
import jvm.Lambda
import types.TypedElement

/**
 * True when the element's descriptor is a ClassifierDescriptor whose containing declaration is a ClassDescriptor
 */
object ClassTypeFilter : Lambda<Boolean>(1), Function1<TypedElement, Boolean> {
    /**
     * Only classifiers declared inside a class pass; a classifier whose container is anything
     * other than a ClassDescriptor yields false.
     */
    override fun invoke(typedElement: TypedElement): Boolean =
            typedElement.getTypeHolder()
                .getDescriptor()
                .let { d ->
                    d is ClassifierDescriptor &&
                            d.containingDeclaration is ClassDescriptor
                }
}
