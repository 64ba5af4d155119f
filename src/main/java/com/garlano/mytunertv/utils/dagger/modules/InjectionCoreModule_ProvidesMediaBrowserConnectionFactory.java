/*
 * Creates the media browser connection from an Android Context and a MediaService by delegating to
 * the module's providesMediaBrowserConnection. The constructor and create only keep the module and
 * the two providers. Each get resolves the context first and the service second, then the static
 * method calls the module and throws if it returned null. Callers that already hold a context and
 * a service can call the static method directly and get the same check.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import android.content.Context;

import com.garlano.mytunerlib.player.service.MediaService;
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesMediaBrowserConnectionFactory implements Factory<MyMediaBrowserConnection> {
  private final InjectionCoreModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MediaService> serviceProvider;

  public InjectionCoreModule_ProvidesMediaBrowserConnectionFactory(InjectionCoreModule module,
      Provider<Context> contextProvider, Provider<MediaService> serviceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MyMediaBrowserConnection get() {
    return providesMediaBrowserConnection(module, contextProvider.get(), serviceProvider.get());
  }

  public static InjectionCoreModule_ProvidesMediaBrowserConnectionFactory create(
      InjectionCoreModule module, Provider<Context> contextProvider,
      Provider<MediaService> serviceProvider) {
    return new InjectionCoreModule_ProvidesMediaBrowserConnectionFactory(module, contextProvider, serviceProvider);
  }

  public static MyMediaBrowserConnection providesMediaBrowserConnection(
      InjectionCoreModule instance, Context context, MediaService service) {
    // A null from the module ends in a NullPointerException with this message instead of a null
    // connection.
    return Preconditions.checkNotNull(instance.providesMediaBrowserConnection(context, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
