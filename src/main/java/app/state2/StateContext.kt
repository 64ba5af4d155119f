/*
 * withState runs the block directly when the caller's thread id matches the state's lock, and
 * otherwise through the runner; forkState may only be called from that thread.
 */
package app.state2

open class StateContext<T : Any>(stateHolder: State2<T>) {

    val state: State2<T> = stateHolder

    fun <R> withState(block: (T) -> R): R {
        return if (state.lock.threadId == Thread.currentThread().id) {
            block(state.value)
        }
        else {
            state.runner.run { block(state.value) }
        }
    }

    fun <R : Any> forkState(r: R): State2<R> {
        if (state.lock.threadId != Thread.currentThread().id) {
            error("Must fork state from the state thread")
        }
        return State2(r, state.runner)
    }
}
