/*
 * Creates asynchronous Handlers for a Looper by whichever method the platform level offers;
 * initialization also builds a main-looper dispatcher.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
  @Volatile private var choreographer: Choreographer? = null

  /**
   * API 28 and up reaches Handler.createAsync by reflection; async messages are not held back by
   * synchronization barriers.
   */
  @JvmStatic fun createMainHandler(looper: Looper) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    Handler::class.java
      .getDeclaredMethod("createAsync",
        Looper::class.java)
      .invoke(null, looper) as Handler
  } else try {
    // Older levels call the hidden (Looper, Callback, async) constructor with async set to true.
    Handler::class.java
      .getDeclaredConstructor(
        Looper::class.java,
        Handler.Callback::class.java,
        Boolean::class.java)
      .newInstance(looper, null, true)
  } catch (e: NoSuchMethodException) {
    // Without that constructor the Handler falls back to a plain synchronous one.
    Handler(looper)
  }

  init {
    // The created dispatcher is not kept; a failure while creating it is ignored
    runCatching<MainThreadDispatcher> {
      MainHandlerDispatcher(createMainHandler(Looper.getMainLooper()), null, false)
    }.getOrNull()
  }
}
