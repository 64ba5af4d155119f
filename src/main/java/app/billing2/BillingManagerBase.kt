/*
 * Holds a shared list of query callbacks and declares the init and query callback interfaces.
 */
package app.billing2

abstract class BillingManagerBase {
    val listeners = ArrayList<QueryCallback>()

    interface InitListener {
        fun onInitResult(success: Boolean)
    }

    interface QueryCallback {
        fun onDone()
    }
}
