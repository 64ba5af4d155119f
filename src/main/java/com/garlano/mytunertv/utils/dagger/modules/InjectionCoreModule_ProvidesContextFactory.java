/*
 * Returns the Context held by InjectionCoreModule on each get and rejects a null value. The
 * service component uses this factory as its unscoped root provider that every other dependency
 * reads from.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InjectionCoreModule_ProvidesContextFactory implements Factory<Context> {
  private final InjectionCoreModule module;

  public InjectionCoreModule_ProvidesContextFactory(InjectionCoreModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static InjectionCoreModule_ProvidesContextFactory create(InjectionCoreModule module) {
    return new InjectionCoreModule_ProvidesContextFactory(module);
  }

  public static Context providesContext(InjectionCoreModule instance) {
    // A module that returns null makes this throw NullPointerException, which fails any factory
    // that asks for the context.
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
