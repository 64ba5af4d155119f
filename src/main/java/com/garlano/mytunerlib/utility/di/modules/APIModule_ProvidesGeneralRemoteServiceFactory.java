/*
 * Turns APIModule.providesGeneralRemoteService into an injectable binding for
 * API.APIGeneralRemoteService. The module and the Context provider are stored at construction, and
 * nothing is resolved until get(). get() then fetches a Context and routes the call through the
 * static method, where a null service is rejected with a NullPointerException carrying the fixed
 * message.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIModule_ProvidesGeneralRemoteServiceFactory implements Factory<API.APIGeneralRemoteService> {
  private final APIModule module;

  private final Provider<Context> contextProvider;

  public APIModule_ProvidesGeneralRemoteServiceFactory(APIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public API.APIGeneralRemoteService get() {
    return providesGeneralRemoteService(module, contextProvider.get());
  }

  public static APIModule_ProvidesGeneralRemoteServiceFactory create(APIModule module,
      Provider<Context> contextProvider) {
    return new APIModule_ProvidesGeneralRemoteServiceFactory(module, contextProvider);
  }

  public static API.APIGeneralRemoteService providesGeneralRemoteService(APIModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesGeneralRemoteService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
