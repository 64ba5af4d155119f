/*
 * Presents a list iterator kept in a State2 holder as a MutableListIterator. Every navigation
 * step, index query and add, remove or set runs inside withState on the held iterator.
 */
package app.snapshot

import app.state2.State2
import app.state2.StateContext

public class StateListIterator<T>(
	stateHolder: State2<out MutableListIterator<T>>
) : StateContext<MutableListIterator<T>>(stateHolder), MutableListIterator<T> {
	override fun add(element: T) {
		withState { it.add(element) }
	}

	override fun hasNext(): Boolean = withState { it.hasNext() }

	override fun hasPrevious(): Boolean = withState { it.hasPrevious() }

	override fun next(): T = withState { it.next() }

	override fun nextIndex(): Int = withState { it.nextIndex() }

	override fun previous(): T = withState { it.previous() }

	override fun previousIndex(): Int = withState { it.previousIndex() }

	/**
	 * As with any list iterator, remove and set act on the element last returned by next or
	 * previous.
	 */
	override fun remove() {
		withState { it.remove() }
	}

	override fun set(element: T) {
		withState { it.set(element) }
	}
}
