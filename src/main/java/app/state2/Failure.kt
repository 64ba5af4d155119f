/*
 * Wraps a Throwable as the failed StateResult; two Failures are equal when their throwables are
 * equal.
 */
package app.state2

class Failure(val throwable: Throwable) : StateResult() {

    override fun toString(): String = "Thrown(throwable=$throwable)"

    override fun equals(other: Any?): Boolean =
        when (other) {
            is Failure -> throwable == other.throwable
            else -> false
        }

    override fun hashCode(): Int = throwable.hashCode()
}
