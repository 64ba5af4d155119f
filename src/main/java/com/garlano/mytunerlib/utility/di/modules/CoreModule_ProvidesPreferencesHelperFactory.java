/*
 * Provides the PreferencesHelper binding by asking CoreModule.providesPreferencesHelper for one,
 * given a Context from contextProvider. get() resolves the Context on each call and goes through
 * the static method, which null-checks the result. The static method can also be called directly
 * with an explicit module and Context, and it throws NullPointerException if the module returns
 * null.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvidesPreferencesHelperFactory implements Factory<PreferencesHelper> {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  public CoreModule_ProvidesPreferencesHelperFactory(CoreModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelper get() {
    return providesPreferencesHelper(module, contextProvider.get());
  }

  public static CoreModule_ProvidesPreferencesHelperFactory create(CoreModule module,
      Provider<Context> contextProvider) {
    return new CoreModule_ProvidesPreferencesHelperFactory(module, contextProvider);
  }

  public static PreferencesHelper providesPreferencesHelper(CoreModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesPreferencesHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
