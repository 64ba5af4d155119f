/*
 * Assembles MainRepository from the general, podcasts and radios repositories, the local
 * repository and the preferences helper, each reached through its own provider. The providers are
 * captured once, and every get() resolves all five in parameter order before constructing the
 * object. Building this factory therefore does not build the repositories it depends on. The other
 * factories here produce the kinds of objects these providers can supply, but which provider is
 * wired in is decided where the factory is created.
 */
package com.garlano.mytunerlib.data.repository;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {

    /**
     * A LocalRepository reaches MainRepository directly through localRepoProvider and also as a
     * constructor argument of GeneralRepository. Whether both are the same object depends on the
     * providers supplied.
     */
    private final Provider<GeneralRepository> generalRepoProvider;

    private final Provider<PodcastsRepository> podcastsRepoProvider;

    private final Provider<RadiosRepository> radiosRepoProvider;

    private final Provider<LocalRepository> localRepoProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    public MainRepository_Factory(Provider<GeneralRepository> generalRepoProvider,
                                  Provider<PodcastsRepository> podcastsRepoProvider,
                                  Provider<RadiosRepository> radiosRepoProvider,
                                  Provider<LocalRepository> localRepoProvider,
                                  Provider<PreferencesHelper> preferencesHelperProvider) {
        this.generalRepoProvider = generalRepoProvider;
        this.podcastsRepoProvider = podcastsRepoProvider;
        this.radiosRepoProvider = radiosRepoProvider;
        this.localRepoProvider = localRepoProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public MainRepository get() {
        // Each call resolves the general, podcasts, radios, local and preferences providers in
        // that order and returns a new MainRepository. If one provider throws, the providers after
        // it are not queried.
        return new MainRepository(
                generalRepoProvider.get(),
                podcastsRepoProvider.get(),
                radiosRepoProvider.get(),
                localRepoProvider.get(),
                preferencesHelperProvider.get());
    }

    public static MainRepository_Factory create(Provider<GeneralRepository> generalRepoProvider,
                                                Provider<PodcastsRepository> podcastsRepoProvider,
                                                Provider<RadiosRepository> radiosRepoProvider,
                                                Provider<LocalRepository> localRepoProvider,
                                                Provider<PreferencesHelper> preferencesHelperProvider) {
        return new MainRepository_Factory(
                generalRepoProvider,
                podcastsRepoProvider,
                radiosRepoProvider,
                localRepoProvider,
                preferencesHelperProvider);
    }

    /**
     * Proxies {@link MainRepository#MainRepository(GeneralRepository, PodcastsRepository, RadiosRepository, LocalRepository, PreferencesHelper)}
     */
    public static MainRepository newMainRepository(GeneralRepository generalRepo,
                                                   PodcastsRepository podcastsRepo,
                                                   RadiosRepository radiosRepo,
                                                   LocalRepository localRepo,
                                                   PreferencesHelper preferencesHelper) {
        // Direct construction path for callers that hold all five dependencies; it bypasses the
        // providers.
        return new MainRepository(generalRepo, podcastsRepo, radiosRepo, localRepo, preferencesHelper);
    }
}
