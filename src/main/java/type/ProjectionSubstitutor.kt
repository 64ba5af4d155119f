/*
 * Substitution that resolves only TypeProjectionKey constructors to their wrapped projection,
 * turning star projections into out projections.
 */
package type

import substitution.TypeProjectionKey
import types.TypeConstructor
import types.TypeProjection
import types.TypeProjectionImpl
import types.TypeSubstitution
import types.Variance

class ProjectionSubstitutor : TypeSubstitution() {

    override fun get(key: TypeConstructor): TypeProjection? {

        // Any other constructor casts to null, and get then returns null.
        val typeProjectionKey: TypeProjectionKey? = (key as? TypeProjectionKey)

        if (typeProjectionKey == null) {
            return null
        } else {
            // A star projection is replaced by an "out" projection of its type
            if (typeProjectionKey.projection.isStarProjection) {
                return TypeProjectionImpl(Variance.OUT_VARIANCE, typeProjectionKey.projection.type)
            } else {
                // Non-star projections come back unchanged and keep their variance.
                return typeProjectionKey.projection
            }
        }
    }
}
