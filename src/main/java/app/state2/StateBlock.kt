/*
 * Calling it runs the block and wraps the produced value in a State2 on this runner.
 */
package app.state2

internal class StateBlock(private val block: () -> Any, val runner: StateRunner) : () -> State2<*> {

    override fun invoke(): State2<*> {
        val state = block()
        return State2(state, runner)
    }
}
