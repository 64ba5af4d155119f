/*
 * Wraps APIModule.providesMyTunerMetadataRemoteService as a Factory for
 * API.APIMyTunerMetadataService. Each get() takes a fresh Context from contextProvider and
 * delegates to the static providesMyTunerMetadataRemoteService. That method calls the module and
 * passes the result through Preconditions.checkNotNull, so the module must return a non-null
 * service or the binding fails with a NullPointerException.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIModule_ProvidesMyTunerMetadataRemoteServiceFactory implements Factory<API.APIMyTunerMetadataService> {
  private final APIModule module;

  private final Provider<Context> contextProvider;

  public APIModule_ProvidesMyTunerMetadataRemoteServiceFactory(APIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public API.APIMyTunerMetadataService get() {
    return providesMyTunerMetadataRemoteService(module, contextProvider.get());
  }

  public static APIModule_ProvidesMyTunerMetadataRemoteServiceFactory create(APIModule module,
      Provider<Context> contextProvider) {
    return new APIModule_ProvidesMyTunerMetadataRemoteServiceFactory(module, contextProvider);
  }

  public static API.APIMyTunerMetadataService providesMyTunerMetadataRemoteService(
      APIModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesMyTunerMetadataRemoteService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
