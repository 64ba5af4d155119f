/*
 * Assembles the main repository from four repositories and a preferences helper by delegating to
 * the module's providesMainRepo. get resolves all five providers on every call, in the order
 * general, podcasts, radios, local, preferences. It then hands them to the static method, which
 * also serves callers that already hold the objects. That static method is the one place where a
 * null from the module is rejected, so both paths share the guard.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.GeneralRepository;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.data.repository.RadiosRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesMainRepoFactory implements Factory<MainRepository> {
  private final InjectionCoreModule module;

  private final Provider<GeneralRepository> generalRepositoryProvider;

  private final Provider<PodcastsRepository> podcastsRepositoryProvider;

  private final Provider<RadiosRepository> radiosRepositoryProvider;

  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * The constructor only stores its arguments and nothing is resolved until get, so building the
   * factory never causes any repository to be obtained.
   */
  public InjectionCoreModule_ProvidesMainRepoFactory(InjectionCoreModule module,
      Provider<GeneralRepository> generalRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<RadiosRepository> radiosRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.module = module;
    this.generalRepositoryProvider = generalRepositoryProvider;
    this.podcastsRepositoryProvider = podcastsRepositoryProvider;
    this.radiosRepositoryProvider = radiosRepositoryProvider;
    this.localRepositoryProvider = localRepositoryProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public MainRepository get() {
    // Every call asks each provider again and reruns the module method, and a provider that throws
    // stops the chain before providesMainRepo is reached.
    return providesMainRepo(module, generalRepositoryProvider.get(), podcastsRepositoryProvider.get(), radiosRepositoryProvider.get(), localRepositoryProvider.get(), preferencesHelperProvider.get());
  }

  public static InjectionCoreModule_ProvidesMainRepoFactory create(InjectionCoreModule module,
      Provider<GeneralRepository> generalRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<RadiosRepository> radiosRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new InjectionCoreModule_ProvidesMainRepoFactory(module, generalRepositoryProvider, podcastsRepositoryProvider, radiosRepositoryProvider, localRepositoryProvider, preferencesHelperProvider);
  }

  public static MainRepository providesMainRepo(InjectionCoreModule instance,
      GeneralRepository generalRepository, PodcastsRepository podcastsRepository,
      RadiosRepository radiosRepository, LocalRepository localRepository,
      PreferencesHelper preferencesHelper) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null, so no caller ever receives a null repository from here.
    return Preconditions.checkNotNull(instance.providesMainRepo(generalRepository, podcastsRepository, radiosRepository, localRepository, preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
