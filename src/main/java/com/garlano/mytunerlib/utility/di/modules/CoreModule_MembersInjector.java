/*
 * When injectMembers runs, calls the CoreModule's providesPreferencesHelper with a Context from
 * the held provider. The static injectProvidesPreferencesHelper returns the PreferencesHelper it
 * gets, and injectMembers does not use that return value.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreModule_MembersInjector implements MembersInjector<CoreModule> {
  private final Provider<Context> contextProvider;

  public CoreModule_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<CoreModule> create(Provider<Context> contextProvider) {
    return new CoreModule_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(CoreModule instance) {
    injectProvidesPreferencesHelper(instance, contextProvider.get());
  }

  public static PreferencesHelper injectProvidesPreferencesHelper(CoreModule instance,
      Context context) {
    // Unlike CoreModule_ProvidesPreferencesHelperFactory, this call does not null-check the
    // result.
    return instance.providesPreferencesHelper(context);
  }
}
