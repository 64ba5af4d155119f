/*
 * Exposes the main and IO dispatchers through getters that read Dispatchers on each access;
 * defaultDispatcher returns the main dispatcher.
 */
package app.playback.service

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object CoroutineDispatchers {
    val mainDispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
    val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
    val defaultDispatcher: MainCoroutineDispatcher get() = mainDispatcher
}
