/*
 * Records the creating thread's id unless mode is 1, when it stays 0.
 */
package app.state

class ThreadIdHolder(mode: Int) {
    var threadId: Long = 0L
    init {
        if (mode != 1) {
            threadId = Thread.currentThread().getId()
        }
    }
}
