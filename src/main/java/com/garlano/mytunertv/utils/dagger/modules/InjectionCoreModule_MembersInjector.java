/*
 * Performs member injection on an InjectionCoreModule by fetching a Context from the provider and
 * passing it to the module's providesPreferencesHelper.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InjectionCoreModule_MembersInjector implements MembersInjector<InjectionCoreModule> {
  private final Provider<Context> contextProvider;

  public InjectionCoreModule_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<InjectionCoreModule> create(Provider<Context> contextProvider) {
    return new InjectionCoreModule_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(InjectionCoreModule instance) {
    // Context is fetched from the provider on each call; the returned helper is not stored, so
    // injectMembers acts only through the module call itself.
    injectProvidesPreferencesHelper(instance, contextProvider.get());
  }

  /**
   * Static form returns the helper, so callers holding their own Context can invoke the module
   * without a provider.
   */
  public static PreferencesHelper injectProvidesPreferencesHelper(
      InjectionCoreModule instance, Context context) {
    return instance.providesPreferencesHelper(context);
  }
}
