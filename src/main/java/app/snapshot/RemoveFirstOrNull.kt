/*
 * Removes and returns an ArrayDeque's head, or null when the deque is empty.
 */
package app.snapshot

internal class RemoveFirstOrNull : (Collection<*>) -> Any? {
	override fun invoke(deque: Collection<*>): Any? {
		return (deque as ArrayDeque<*>).removeFirstOrNull()
	}
}
