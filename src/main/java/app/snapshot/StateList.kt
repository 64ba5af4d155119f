/*
 * Adds index-based list operations to StateCollection for a held MutableList, each run inside
 * withState. The no-argument constructor holds an ArrayList made by ArrayListFactory and passed
 * through lazy().
 */
package app.snapshot

import app.state2.State2
import app.util.lazy

public open class StateList<T>(
	stateHolder: State2<out MutableList<T>>
) : StateCollection<T>(stateHolder), MutableList<T> {
	constructor() : this(ArrayListFactory.lazy())

	/**
	 * StateCollection types the held value as MutableCollection, so each method here casts it to
	 * MutableList. The cast succeeds only because the constructor requires a list holder.
	 */
	override fun add(index: Int, element: T) {
		withState {
			(it as MutableList).add(index, element)
		}
	}

	override fun addAll(index: Int, elements: Collection<T>): Boolean = withState { (it as MutableList).addAll(index, elements) }

	override fun get(index: Int): T = withState { (it as MutableList).get(index) }

	override fun indexOf(element: T): Int = withState { (it as MutableList).indexOf(element) }

	override fun lastIndexOf(element: T): Int = withState { (it as MutableList).lastIndexOf(element) }

	override fun listIterator(): MutableListIterator<T> = withState {
		StateListIterator((it as MutableList).listIterator().let {
			forkState(it)
		})
	}

	override fun listIterator(index: Int): MutableListIterator<T> = withState {
		StateListIterator((it as MutableList).listIterator(index).let {
			forkState(it)
		})
	}

	override fun removeAt(index: Int): T = withState { (it as MutableList).removeAt(index) }

	override fun set(index: Int, element: T): T = withState { (it as MutableList).set(index, element) }

	/**
	 * The sublist is a view of the held list, so writes through the returned StateList change the
	 * parent list.
	 */
	override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> = withState {
		StateList((it as MutableList).subList(fromIndex, toIndex).let {
			forkState(it)
		})
	}
}
