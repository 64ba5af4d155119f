/*
 * Holds shared no-op, null-returning, identity and always-true lambdas of fixed arity; only
 * unitFunction3 and alwaysTrue are public.
 */
package app.lambdas

object Functions {
    private val unitFunction: (Any?) -> Unit = {}

    private val unitFunction2: (Any?, Any?) -> Unit = { _, _ -> }

    val unitFunction3: (Any?, Any?, Any?) -> Unit = { _, _, _ -> }

    private val nullFunction: (Any?) -> Any? = { null }

    private val identityFunction: (Any?) -> Any? = { it }

    val alwaysTrue: (Any?) -> Boolean = { true }
}
