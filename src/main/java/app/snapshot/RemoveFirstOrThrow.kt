/*
 * Removes and returns an ArrayDeque's head, and throws NoSuchElementException when the deque is
 * empty.
 */
package app.snapshot

internal class RemoveFirstOrThrow : (Collection<*>) -> Any? {
	override fun invoke(deque: Collection<*>): Any? {
		return (deque as ArrayDeque<*>).removeFirst()
	}
}
