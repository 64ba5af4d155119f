/*
 * Supplies API.APISearchRemoteService by delegating to APIModule.providesSearchRemoteService with
 * a Context taken from the stored provider. get() and the static providesSearchRemoteService share
 * one path, so a direct caller of the static method gets the same null check. A null result throws
 * NullPointerException with the fixed message.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIModule_ProvidesSearchRemoteServiceFactory implements Factory<API.APISearchRemoteService> {
  private final APIModule module;

  private final Provider<Context> contextProvider;

  public APIModule_ProvidesSearchRemoteServiceFactory(APIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public API.APISearchRemoteService get() {
    return providesSearchRemoteService(module, contextProvider.get());
  }

  public static APIModule_ProvidesSearchRemoteServiceFactory create(APIModule module,
      Provider<Context> contextProvider) {
    return new APIModule_ProvidesSearchRemoteServiceFactory(module, contextProvider);
  }

  public static API.APISearchRemoteService providesSearchRemoteService(APIModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesSearchRemoteService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
