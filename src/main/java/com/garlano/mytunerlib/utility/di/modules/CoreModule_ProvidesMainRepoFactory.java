/*
 * Assembles the MainRepository binding from five other bindings: the general, podcasts, radios and
 * local repositories plus a PreferencesHelper. The constructor only stores the module and the five
 * providers, and nothing is resolved until get(). get() fetches each dependency and forwards all
 * of them to CoreModule.providesMainRepo through the static providesMainRepo, where the result is
 * null-checked.
 */
package com.garlano.mytunerlib.utility.di.modules;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.GeneralRepository;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.data.repository.RadiosRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvidesMainRepoFactory implements Factory<MainRepository> {
  private final CoreModule module;

  private final Provider<GeneralRepository> generalRepositoryProvider;

  private final Provider<PodcastsRepository> podcastsRepositoryProvider;

  private final Provider<RadiosRepository> radiosRepositoryProvider;

  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public CoreModule_ProvidesMainRepoFactory(CoreModule module,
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
    // Dependencies are fetched in argument order: general, podcasts, radios, local, then
    // preferences. If any provider throws, the later ones are not asked and no repository is
    // built. A full set is requested on every call, so whether repositories are shared depends on
    // how those providers are scoped.
    return providesMainRepo(module, generalRepositoryProvider.get(), podcastsRepositoryProvider.get(), radiosRepositoryProvider.get(), localRepositoryProvider.get(), preferencesHelperProvider.get());
  }

  public static CoreModule_ProvidesMainRepoFactory create(CoreModule module,
      Provider<GeneralRepository> generalRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<RadiosRepository> radiosRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CoreModule_ProvidesMainRepoFactory(module, generalRepositoryProvider, podcastsRepositoryProvider, radiosRepositoryProvider, localRepositoryProvider, preferencesHelperProvider);
  }

  public static MainRepository providesMainRepo(CoreModule instance,
      GeneralRepository generalRepository, PodcastsRepository podcastsRepository,
      RadiosRepository radiosRepository, LocalRepository localRepository,
      PreferencesHelper preferencesHelper) {
    // The argument order must match CoreModule.providesMainRepo. All five parameters have distinct
    // types, so a swapped argument fails to compile rather than wiring the wrong repository. A
    // null return throws NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.providesMainRepo(generalRepository, podcastsRepository, radiosRepository, localRepository, preferencesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
