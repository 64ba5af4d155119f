/*
 * Reads the fields of a structured value, each addressed by its type descriptor and an integer
 * key. Primitives and strings come back directly. Objects and other values go through a
 * ReadStrategy along with a nullable value of the same type. readSize and skip take only a
 * descriptor, no key.
 */
package serialization

import schema.Schema
import strategies.ReadStrategy
import types.TypeDescriptor

interface ValueReader {

    fun readBoolean(source: TypeDescriptor, key: Int): Boolean

    fun readChar(source: TypeDescriptor, key: Int): Char

    fun readDouble(source: TypeDescriptor, key: Int): Double

    fun <T> readObject(source: TypeDescriptor, key: Int, objectSerializer: ReadStrategy<T>, version: T?): T

    fun <T> readValue(source: TypeDescriptor, key: Int, valueSerializer: ReadStrategy<T>, version: T?): T

    fun reset()

    fun getSchema(): Schema

    fun skip(source: TypeDescriptor)

    fun readByte(source: TypeDescriptor, key: Int): Byte

    fun readInt(source: TypeDescriptor, key: Int): Int

    fun readString(source: TypeDescriptor, key: Int): String

    fun readSize(source: TypeDescriptor): Int

    fun readFloat(source: TypeDescriptor, key: Int): Float

    fun readLong(source: TypeDescriptor, key: Int): Long

    fun readShort(source: TypeDescriptor, key: Int): Short
}
