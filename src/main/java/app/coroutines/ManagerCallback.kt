/*
 * Callback through which a manager reports state changes and refresh requests.
 */
package app.coroutines

interface ManagerCallback {
    
    fun onStateChanged()
    
    fun onRefresh()
}
