/*
 * On API 26 and 27 only, passes an exception to Thread's uncaught-exception pre-handler, looked up
 * once by reflection and cached.
 */
package app.mainthread

import android.os.Build
import bp.y_2
import java.lang.Thread.UncaughtExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * invoke pre-Android P uncaughtExceptionPreHandler if available
 */
class MainThreadExceptionHandler : dm.a_2(y_2.a_2.j), y_2 {
  // Holds `this` until the lookup has run, afterwards the found method or null
  @Volatile private var _preHandler: Any? = this
  override fun z0(exception: Throwable) {
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
      val current = _preHandler
      // `this` marks a lookup not yet run, as a cached null means none was found, so a failed
      // lookup is never retried.
      val handler = if (current !== this) current as Method? else kotlin.run {
        val handler = try {
          val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
          // Only a public static method is kept, because it is invoked with a null receiver.
          if (Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers)) method else null
        } catch (_: Throwable) {
          null
        }
        _preHandler = handler
        handler
      }

      if (handler != null) {
        // A null or non-handler result is ignored.
        val cause = handler.invoke(null) as? UncaughtExceptionHandler
        cause?.uncaughtException(Thread.currentThread(), exception)
      }
    }
  }
}
