/*
 * Stores a boolean as an AtomicInteger, with 1 for true and 0 for false.
 */
package app.state

import java.util.concurrent.atomic.AtomicInteger

class AtomicFlag(initial: Boolean) {
    val flag = AtomicInteger(if (initial) 1 else 0)
}
