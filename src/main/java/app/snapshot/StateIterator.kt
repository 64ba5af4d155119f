/*
 * Presents an iterator kept in a State2 holder as a MutableIterator, running hasNext, next and
 * remove inside withState on it.
 */
package app.snapshot

import app.state2.State2
import app.state2.StateContext

public class StateIterator<T>(
	stateHolder: State2<out MutableIterator<T>>
) : StateContext<MutableIterator<T>>(stateHolder), MutableIterator<T> {
	override fun hasNext(): Boolean = withState { it.hasNext() }

	override fun next(): T = withState { it.next() }

	override fun remove() {
		withState {
			it.remove()
		}
	}
}
