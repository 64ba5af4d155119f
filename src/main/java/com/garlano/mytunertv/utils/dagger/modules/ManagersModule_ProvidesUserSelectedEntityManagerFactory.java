/*
 * Creates the user-selected-entity manager from six dependencies by delegating to ManagersModule's
 * providesUserSelectedEntityManager. The six are a preferences helper, the Dagger application, the
 * main, local and podcasts repositories, and a broadcast sender manager. The fields are declared
 * in a different order from the constructor parameters, but every method passes values in
 * parameter order, which keeps create, get and the static method aligned with the module method.
 * get resolves all six providers on each call, and the static method performs the one null check
 * on the result.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.managers.UserSelectedEntityManager;

import dagger.android.support.DaggerApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagersModule_ProvidesUserSelectedEntityManagerFactory implements Factory<UserSelectedEntityManager> {
  private final ManagersModule module;

  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<PodcastsRepository> podcastsRepositoryProvider;

  private final Provider<DaggerApplication> applicationProvider;

  private final Provider<BroadcastSenderManager> broadcastSenderManagerProvider;

  /**
   * create and get both follow this parameter order, so a caller passing providers by position
   * must use it. Because all six provider types differ, a wrong order fails to compile rather than
   * miswiring silently.
   */
  public ManagersModule_ProvidesUserSelectedEntityManagerFactory(ManagersModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DaggerApplication> applicationProvider,
      Provider<MainRepository> mainRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider) {
    this.module = module;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.applicationProvider = applicationProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.localRepositoryProvider = localRepositoryProvider;
    this.podcastsRepositoryProvider = podcastsRepositoryProvider;
    this.broadcastSenderManagerProvider = broadcastSenderManagerProvider;
  }

  @Override
  public UserSelectedEntityManager get() {
    // Providers are resolved left to right, so if one throws, the later ones are not asked and the
    // module method is never called.
    return providesUserSelectedEntityManager(module, preferencesHelperProvider.get(), applicationProvider.get(), mainRepositoryProvider.get(), localRepositoryProvider.get(), podcastsRepositoryProvider.get(), broadcastSenderManagerProvider.get());
  }

  public static ManagersModule_ProvidesUserSelectedEntityManagerFactory create(
      ManagersModule module, Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DaggerApplication> applicationProvider,
      Provider<MainRepository> mainRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider) {
    return new ManagersModule_ProvidesUserSelectedEntityManagerFactory(module, preferencesHelperProvider, applicationProvider, mainRepositoryProvider, localRepositoryProvider, podcastsRepositoryProvider, broadcastSenderManagerProvider);
  }

  public static UserSelectedEntityManager providesUserSelectedEntityManager(
      ManagersModule instance, PreferencesHelper preferencesHelper, DaggerApplication application,
      MainRepository mainRepository, LocalRepository localRepository,
      PodcastsRepository podcastsRepository, BroadcastSenderManager broadcastSenderManager) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message, so
    // a null manager is never returned.
    return Preconditions.checkNotNull(instance.providesUserSelectedEntityManager(preferencesHelper, application, mainRepository, localRepository, podcastsRepository, broadcastSenderManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
