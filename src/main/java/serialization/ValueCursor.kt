/*
 * Reads values one at a time from a source: primitives and strings directly, other types through a
 * ReadStrategy. openReader gives a keyed ValueReader for a structured type, and skipTo returns
 * another cursor for a given type descriptor.
 */
package serialization

import strategies.ReadStrategy
import types.TypeDescriptor

interface ValueCursor {

    fun getInt(): Int

    fun recycle()

    fun sizeOf(source: TypeDescriptor): Int

    fun getString(): String

    fun getLong(): Long

    fun <T> getGeneric(genericSerializer: ReadStrategy<T>): T

    fun getBoolean(): Boolean

    fun openReader(source: TypeDescriptor): ValueReader

    fun getByte(): Byte

    fun isEmpty(): Boolean

    fun getChar(): Char

    fun getShort(): Short

    fun getFloat(): Float

    fun getDouble(): Double

    fun skipTo(source: TypeDescriptor): ValueCursor

}
