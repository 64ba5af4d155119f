/*
 * Holds one shared ThreadedStateRunner, which all users of Default share.
 */
package app.state2

object StateRunners {
    val Default = ThreadedStateRunner()
}
