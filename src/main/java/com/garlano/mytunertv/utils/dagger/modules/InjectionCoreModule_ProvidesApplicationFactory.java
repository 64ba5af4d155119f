/*
 * Supplies a DaggerApplication by asking the stored InjectionCoreModule, and refuses a null
 * result. The type here is dagger.android.support.DaggerApplication, not the dagger.android one
 * the service component takes.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import dagger.android.support.DaggerApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectionCoreModule_ProvidesApplicationFactory implements Factory<DaggerApplication> {
  private final InjectionCoreModule module;

  public InjectionCoreModule_ProvidesApplicationFactory(InjectionCoreModule module) {
    this.module = module;
  }

  @Override
  public DaggerApplication get() {
    // Unscoped: every get calls the module again and keeps nothing.
    return providesApplication(module);
  }

  public static InjectionCoreModule_ProvidesApplicationFactory create(InjectionCoreModule module) {
    return new InjectionCoreModule_ProvidesApplicationFactory(module);
  }

  public static DaggerApplication providesApplication(InjectionCoreModule instance) {
    // A null from the module turns into a NullPointerException carrying this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
