/*
 * Supplies a PreferencesHelper built from an Android Context. get resolves the context provider on
 * each call and passes the context to the module's providesPreferencesHelper. The static method
 * lets a caller that already has a context skip the provider while still applying the null check.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesPreferencesHelperFactory implements Factory<PreferencesHelper> {
  private final InjectionCoreModule module;

  private final Provider<Context> contextProvider;

  public InjectionCoreModule_ProvidesPreferencesHelperFactory(InjectionCoreModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelper get() {
    return providesPreferencesHelper(module, contextProvider.get());
  }

  public static InjectionCoreModule_ProvidesPreferencesHelperFactory create(
      InjectionCoreModule module, Provider<Context> contextProvider) {
    return new InjectionCoreModule_ProvidesPreferencesHelperFactory(module, contextProvider);
  }

  public static PreferencesHelper providesPreferencesHelper(InjectionCoreModule instance,
      Context context) {
    // checkNotNull turns a null helper from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesPreferencesHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
