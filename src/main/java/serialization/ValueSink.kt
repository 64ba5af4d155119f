/*
 * Write-side counterpart of ValueCursor: puts primitives and strings one at a time and other types
 * through a WriteStrategy. openWriter and beginWrite both return a keyed ValueWriter, fork returns
 * another sink, and putSize takes a descriptor with a count.
 */
package serialization

import schema.Schema
import strategies.WriteStrategy
import types.TypeDescriptor

interface ValueSink {

    fun putChar(value: Char)

    fun flush()

    fun openWriter(sink:TypeDescriptor): ValueWriter

    fun getSchema(): Schema

    fun putInt(value: Int)

    fun beginWrite(sink: TypeDescriptor): ValueWriter

    fun putSize(sink: TypeDescriptor, size: Int)

    fun putLong(value: Long)

    fun finish()

    fun <T> putGeneric(genericSerializer: WriteStrategy<in T>, value: T)

    fun putDouble(value: Double)

    fun putShort(value: Short)

    fun putString(value: String)

    fun putByte(value: Byte)

    fun putBoolean(value: Boolean)

    fun fork(sink: TypeDescriptor): ValueSink

    fun putFloat(value: Float)

}
