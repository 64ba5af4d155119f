/*
 * Groups a type parameter with holders for its in and out projections.
 */
package type

import descriptors.ClassifierDescriptor
import types.KotlinTypeHolder

class TypeParameterProjections(val typeParameter: ClassifierDescriptor, val inProjection: KotlinTypeHolder, val outProjection: KotlinTypeHolder)
