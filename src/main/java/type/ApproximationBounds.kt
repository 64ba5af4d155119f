/*
 * Lower and upper bound of one type T, visible only within the module.
 */
package type

internal data class ApproximationBounds<T>(val lower: T, val upper: T)
