/*
 * Pairs a value with the StateRunner that serves it and a ThreadIdHolder.
 */
package app.state2

import app.state.ThreadIdHolder

class State2<out T : Any> internal constructor(val value: T, val runner: StateRunner) {

    internal val lock = ThreadIdHolder(0)
}
