/*
 * Hands the DaggerApplication held by CoreModule to the graph. The factory needs no providers,
 * only the module. Each get() calls the module's providesApplication and rejects a null result
 * through Preconditions.checkNotNull, which throws NullPointerException with the fixed message.
 */
package com.garlano.mytunerlib.utility.di.modules;

import dagger.android.support.DaggerApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvidesApplicationFactory implements Factory<DaggerApplication> {
  private final CoreModule module;

  public CoreModule_ProvidesApplicationFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public DaggerApplication get() {
    return providesApplication(module);
  }

  public static CoreModule_ProvidesApplicationFactory create(CoreModule module) {
    return new CoreModule_ProvidesApplicationFactory(module);
  }

  public static DaggerApplication providesApplication(CoreModule instance) {
    return Preconditions.checkNotNull(instance.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
