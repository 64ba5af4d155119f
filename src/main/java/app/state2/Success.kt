/*
 * Wraps a value as the successful StateResult; equality and hash follow the wrapped value.
 */
package app.state2

class Success<out T>(val value: T) : StateResult() {

    override fun toString(): String = "Ok(result=$value)"

    override fun equals(other: Any?): Boolean =
        when (other) {
            is Success<*> -> value == other.value
            else -> false
        }

    override fun hashCode(): Int = value.hashCode()
}
