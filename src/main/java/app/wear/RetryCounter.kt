/*
 * Holds an optional throwable together with a seconds count, using data-class equality.
 */
package app.wear

internal data class RetryCounter(
        val throwable: Throwable?,
        val seconds: Int
)
