/*
 * Derives the Context binding from the DaggerApplication binding. get() first takes the
 * application from applicationProvider, then passes it to CoreModule.providesContext and
 * null-checks the result. Because of this order, a Context can only be produced once
 * applicationProvider can supply an application, and CoreModule_ProvidesApplicationFactory is one
 * factory that can fill that role.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import dagger.android.support.DaggerApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvidesContextFactory implements Factory<Context> {
  private final CoreModule module;

  private final Provider<DaggerApplication> applicationProvider;

  public CoreModule_ProvidesContextFactory(CoreModule module,
      Provider<DaggerApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return providesContext(module, applicationProvider.get());
  }

  public static CoreModule_ProvidesContextFactory create(CoreModule module,
      Provider<DaggerApplication> applicationProvider) {
    return new CoreModule_ProvidesContextFactory(module, applicationProvider);
  }

  public static Context providesContext(CoreModule instance, DaggerApplication application) {
    return Preconditions.checkNotNull(instance.providesContext(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
