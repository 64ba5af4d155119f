/*
 * A provider that builds one of three objects on each get(), picked by variant. Variant 0 wraps
 * the Context from the source provider in a new NetworkManager. Variant 1 builds a new
 * HomeNavigationViewModel from the source provider's AppContext. Any other value returns the
 * shared DatabaseManager.instance.
 */
package app.coroutines;

import android.content.Context;

import app.database.DatabaseManager;
import context.AppContext;
import home.HomeNavigationViewModel;
import images.ImageLoader;
import inject.Provider;

import java.util.Objects;

public final class ContextProvider implements Provider {
   // selects which object get() builds
   public final int variant;
   public final Object source;

   public ContextProvider(Object source, int variant) {
      this.variant = variant;
      this.source = source;
   }

   /**
    * Variant 2 selects the DatabaseManager branch, where the loader is only checked for null and
    * then left unused.
    */
   public static ContextProvider create(ImageLoader imageLoader) {
      return new ContextProvider(imageLoader, 2);
   }

   @Override
   public final Object get() {
      int variant = this.variant;
      if (variant != 0) {
         if (variant != 1) {
            Objects.requireNonNull((ImageLoader)this.source);
            return DatabaseManager.instance;
         } else {
            AppContext appContext = (AppContext)((Provider)this.source).get();
            return new HomeNavigationViewModel(appContext);
         }
      } else {
         return new NetworkManager((Context)((Provider)this.source).get());
      }
   }
}
