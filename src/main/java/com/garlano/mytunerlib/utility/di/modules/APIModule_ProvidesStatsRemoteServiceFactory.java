/*
 * Supplies API.APIStatsRemoteService from APIModule.providesStatsRemoteService, resolving a
 * Context from contextProvider on every get() call. The static providesStatsRemoteService performs
 * the module call and the null check, and get() only adds the Context lookup. A null service from
 * the module ends in a NullPointerException with the fixed message.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIModule_ProvidesStatsRemoteServiceFactory implements Factory<API.APIStatsRemoteService> {
  private final APIModule module;

  private final Provider<Context> contextProvider;

  public APIModule_ProvidesStatsRemoteServiceFactory(APIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public API.APIStatsRemoteService get() {
    return providesStatsRemoteService(module, contextProvider.get());
  }

  public static APIModule_ProvidesStatsRemoteServiceFactory create(APIModule module,
      Provider<Context> contextProvider) {
    return new APIModule_ProvidesStatsRemoteServiceFactory(module, contextProvider);
  }

  public static API.APIStatsRemoteService providesStatsRemoteService(APIModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesStatsRemoteService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
