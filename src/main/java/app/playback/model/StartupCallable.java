/*
 * Two shared Callable instances. HELO returns a new greeting command, {"cmd":"helo","data":"hi"},
 * on each call. CACHE_DIR returns the application's cache directory.
 */
package app.playback.model;

import android.content.Context;

import core.AppContextHolder;

import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

public final class StartupCallable implements Callable<Object> {
   public static final StartupCallable CACHE_DIR = new StartupCallable(1);
   public static final StartupCallable HELO = new StartupCallable(0);
   // 0 builds the greeting command, anything else returns the cache directory
   public final int variant;

   public StartupCallable(int variant) {
      this.variant = variant;
   }

   @Override
   public final Object call() {
      int variant = this.variant;
      if (variant != 0) {
         // AppContextHolder.applicationContext must be set before this runs; while it is null, the
         // call throws UninitializedPropertyAccessException.
         Context context = AppContextHolder.applicationContext;
         if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            // Never reached, since the line above always throws.
            throw null;
         } else {
            return context.getCacheDir();
         }
      } else {
         JsonObject command = new JsonObject();
         command.addProperty("cmd", "helo");
         command.addProperty("data", "hi");
         return command;
      }
   }
}
