package app.concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the `app.*` layer names: database and network work on [dispatcher] (IO),
 * computation on [background].
 */
object DispatchersHolder {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
    val background: CoroutineDispatcher = Dispatchers.Default
}
