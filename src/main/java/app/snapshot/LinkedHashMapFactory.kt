/*
 * Returns a fresh empty insertion-ordered LinkedHashMap on each invocation.
 */
package app.snapshot

internal object LinkedHashMapFactory : () -> LinkedHashMap<Any?, Any?> {
	override fun invoke(): LinkedHashMap<Any?, Any?> = LinkedHashMap()
}
