/*
 * A StateList whose held list is a Kotlin ArrayDeque built by ArrayDequeFactory.
 */
package app.snapshot

import app.util.lazy

public class StateDeque<E> : StateList<E>(ArrayDequeFactory.lazy())
