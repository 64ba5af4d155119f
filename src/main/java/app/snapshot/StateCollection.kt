/*
 * Presents a collection kept in a State2 holder as a MutableCollection. Every read, write,
 * equality check and hash runs inside withState against the held collection. Iteration wraps the
 * held collection's iterator in a StateIterator, whose holder comes from forkState.
 */
package app.snapshot

import app.state2.State2
import app.state2.StateContext

/** Mutable collection whose every operation runs against the collection held by the state holder. */
public open class StateCollection<T>(
	stateHolder: State2<out MutableCollection<T>>
) : StateContext<MutableCollection<T>>(stateHolder), MutableCollection<T> {
	override fun add(element: T): Boolean = withState { it.add(element) }

	override fun addAll(elements: Collection<T>): Boolean = withState { it.addAll(elements) }

	override fun clear() {
		withState {
			it.clear()
		}
	}

	override fun contains(element: T): Boolean = withState { it.contains(element) }

	override fun containsAll(elements: Collection<T>): Boolean = withState { it.containsAll(elements) }

	/**
	 * Equality and hash are those of the held collection, so this wrapper compares like the
	 * collection it holds.
	 */
	override fun equals(other: Any?): Boolean = withState { it == other }

	override fun hashCode(): Int = withState { it.hashCode() }

	override fun isEmpty(): Boolean = withState { it.isEmpty() }

	/**
	 * The iterator comes from the held collection, so removing through it removes from that
	 * collection.
	 */
	override fun iterator(): MutableIterator<T> = withState {
		StateIterator(forkState(it.iterator()))
	}

	override fun remove(element: T): Boolean = withState { it.remove(element) }

	override fun removeAll(elements: Collection<T>): Boolean = withState { it.removeAll(elements) }

	override fun retainAll(elements: Collection<T>): Boolean = withState { it.retainAll(elements) }

	override val size: Int
		get() = withState { it.size }
}
