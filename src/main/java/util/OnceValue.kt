package util

class OnceValue<T>(val value: T) {

    var consumed = false

    /**
     * Returns value on the first call only; every later call returns null.
     */
    fun take() = if (consumed) null
    else {
        // mark this as consumed
        consumed = true

        value
    }
}
