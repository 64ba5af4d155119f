/*
 * Singleton function that passes each TypedElement to TypeSubstitutions.substitute and returns the
 * result.
 */
package type

import substitution.TypeSubstitutions
import types.TypedElement

internal object TypeProjectionLambda : Function1<TypedElement, Any?> by l@{ TypeProjectionT: TypedElement ->
    TypeSubstitutions.substitute(TypeProjectionT)
}
