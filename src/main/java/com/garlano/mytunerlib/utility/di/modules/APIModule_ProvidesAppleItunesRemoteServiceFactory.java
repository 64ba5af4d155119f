/*
 * Exposes APIModule.providesAppleItunesRemoteService to Dagger as a Factory. It keeps the module
 * and a Context provider, and each get() fetches a Context and calls the module through the static
 * providesAppleItunesRemoteService. That static path wraps the result in
 * Preconditions.checkNotNull, so a null from the module throws NullPointerException with the fixed
 * message instead of being injected.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIModule_ProvidesAppleItunesRemoteServiceFactory implements Factory<API.APIAppleService> {
  private final APIModule module;

  private final Provider<Context> contextProvider;

  public APIModule_ProvidesAppleItunesRemoteServiceFactory(APIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public API.APIAppleService get() {
    return providesAppleItunesRemoteService(module, contextProvider.get());
  }

  public static APIModule_ProvidesAppleItunesRemoteServiceFactory create(APIModule module,
      Provider<Context> contextProvider) {
    return new APIModule_ProvidesAppleItunesRemoteServiceFactory(module, contextProvider);
  }

  public static API.APIAppleService providesAppleItunesRemoteService(APIModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesAppleItunesRemoteService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
