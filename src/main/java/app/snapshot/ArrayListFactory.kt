/*
 * Returns a fresh empty ArrayList on each invocation, typed for any element.
 */
package app.snapshot

internal object ArrayListFactory : () -> ArrayList<Any?> {
	override fun invoke(): ArrayList<Any?> = ArrayList()
}
