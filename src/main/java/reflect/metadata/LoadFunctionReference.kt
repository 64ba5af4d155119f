/*
 * Callable-reference object whose name, owner and signature describe ProtoFunction.loadFunction,
 * and whose invoke forwards both arguments to it.
 */
package reflect.metadata

import deserialization.ProtoFunction
import functions.Function2
import jvm.FunctionReference
import jvm.Reflection
import protobuf.ProtoContext
import reflection.KDeclarationContainer

/**
 * Callable reference to ProtoFunction.loadFunction:
 *
 *   function.loadFunction(context) <=>
 *   LoadFunctionReference(function, context)
 */
object LoadFunctionReference : FunctionReference(2), Function2<ProtoFunction, ProtoContext, Any?> {
    /**
     * The owner is the Kotlin class obtained for ProtoFunction through Reflection.
     */
    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(ProtoFunction::class.java)

    override fun getName(): String = "loadFunction"

    /**
     * JVM-style descriptor with one ProtoBuf Function parameter and a SimpleFunctionDescriptor
     * return.
     */
    override fun getSignature(): String =
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    /**
     * The result is returned as Any?, with no cast to a descriptor type.
     */
    override fun invoke(p0: ProtoFunction, p1: ProtoContext): Any? {
        return p0.loadFunction(p1)
    }
}
