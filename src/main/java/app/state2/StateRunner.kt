/*
 * Runs a block and returns its result; each implementation chooses where the block runs.
 */
package app.state2

interface StateRunner {
    fun <R> run(block: () -> R): R
}
