/*
 * Builds a member descriptor for a deserialized property with no annotations. Modality, visibility
 * and source come from the getter proto and the name from the property info. The flag after
 * visibility is true exactly when a setter proto is given.
 */
package descriptors

import annotations.AnnotationSet
import model.AccessorDescriptor
import model.CallableMember
import model.OwnerDescriptor
import model.PropertyInfo

class DeserializedPropertyDescriptor(
    ownerDescriptor: OwnerDescriptor,
    val proto: AccessorDescriptor,
    val setterProto: AccessorDescriptor?,
    val propertyProto: PropertyInfo
) : DeserializedMemberDescriptor(
    ownerDescriptor,
    AnnotationSet.Companion.EMPTY,
    proto.getModality(),
    proto.getVisibility(),
    setterProto != null,
    propertyProto.getName(),
    proto.getSource(),
    null,
    CallableMember.Kind.DECLARATION,
    false,
    null
)
