/*
 * Returns a fresh empty Kotlin ArrayDeque on each invocation, typed for any element.
 */
package app.snapshot

internal object ArrayDequeFactory : () -> ArrayDeque<Any?> {
	override fun invoke(): ArrayDeque<Any?> = ArrayDeque()
}
