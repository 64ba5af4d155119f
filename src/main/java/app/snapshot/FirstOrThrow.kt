/*
 * Peeks at an ArrayDeque's head without removing it, and throws NoSuchElementException when the
 * deque is empty.
 */
package app.snapshot

internal class FirstOrThrow : (Collection<*>) -> Any? {
	override fun invoke(deque: Collection<*>): Any? {
		return (deque as ArrayDeque<*>).first()
	}
}
