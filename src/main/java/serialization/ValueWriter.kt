/*
 * Writes the fields of a structured value, each addressed by type descriptor and integer key,
 * mirroring ValueReader. writeNull takes only a descriptor. Because the strategies are declared
 * WriteStrategy<in T>, a strategy for a supertype of T can write a T.
 */
package serialization

import strategies.WriteStrategy
import types.TypeDescriptor

interface ValueWriter {

    fun writeFloat(sink: TypeDescriptor, key: Int, value: Float)

    fun writeByte(sink: TypeDescriptor, key: Int, value: Byte)

    fun <T> writeGeneric(sink: TypeDescriptor, key: Int, generic: WriteStrategy<in T>, value: T)

    fun writeShort(sink: TypeDescriptor, key: Int, value: Short)

    fun writeBoolean(sink: TypeDescriptor, key: Int, value: Boolean)

    fun writeLong(sink: TypeDescriptor, key: Int, value: Long)

    fun writeNull(sink: TypeDescriptor)

    fun writeString(sink: TypeDescriptor, key: Int, value: String)

    fun writeInt(sink: TypeDescriptor, key: Int, value: Int)

    fun writeChar(sink: TypeDescriptor, key: Int, value: Char)

    fun writeDouble(sink: TypeDescriptor, key: Int, value: Double)

    fun <T> writeObject(sink: TypeDescriptor, key: Int, objectSerializer: WriteStrategy<in T>, value: T)

}
