/*
 * Bundles an extension lookup with the protobuf extensions that read extra data off each kind of
 * proto message. Most attach an annotation list to one message type, and property protos are
 * served by three such lists. One extension reads an Int off IntValueProto, and one reads a single
 * annotation argument value off a property.
 */
package metadata

import proto.AnnotationProto
import proto.ClassProto
import proto.ConstructorProto
import proto.EnumEntryProto
import proto.FunctionProto
import proto.IntValueProto
import proto.PackageProto
import proto.PropertyProto
import proto.TypeAliasProto
import proto.TypeParameterProto
import protobuf.ExtensionLookup
import protobuf.ProtoMessage

/**
 * Being open, it can be subclassed with a particular set of extensions.
 */
open class ProtoCache(
    val components: ExtensionLookup,
    val intValues: ProtoMessage.Extension<IntValueProto, Int>,
    val classProtos: ProtoMessage.Extension<ClassProto, List<AnnotationProto>>,
    val packageProtos: ProtoMessage.Extension<PackageProto, List<AnnotationProto>>,
    val functionProtos: ProtoMessage.Extension<FunctionProto, List<AnnotationProto>>,
    val propertyProtos: ProtoMessage.Extension<PropertyProto, List<AnnotationProto>>,
    val localPropertyProtos: ProtoMessage.Extension<PropertyProto, List<AnnotationProto>>,
    val delegatedPropertyProtos: ProtoMessage.Extension<PropertyProto, List<AnnotationProto>>,
    val constructorProtos: ProtoMessage.Extension<ConstructorProto, List<AnnotationProto>>,
    val propertyValues: ProtoMessage.Extension<PropertyProto, AnnotationProto.Argument.Value>,
    val typeAliasProtos: ProtoMessage.Extension<TypeAliasProto, List<AnnotationProto>>,
    val enumEntryProtos: ProtoMessage.Extension<EnumEntryProto, List<AnnotationProto>>,
    val typeParameterProtos: ProtoMessage.Extension<TypeParameterProto, List<AnnotationProto>>
)
