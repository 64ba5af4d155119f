/*
 * Produces PodcastsRepository instances from four providers: context, general remote API service,
 * preferences helper and local repository. The providers are stored at construction and resolved
 * only when get() runs. The constructor and create() just wrap the providers, while
 * newPodcastsRepository builds from values that are already resolved. Here preferences come before
 * the local repository, the reverse of GeneralRepository_Factory, so arguments must follow this
 * class's own signature.
 */
package com.garlano.mytunerlib.data.repository;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastsRepository_Factory implements Factory<PodcastsRepository> {

    private final Provider<Context> contextProvider;

    private final Provider<API.APIGeneralRemoteService> remoteApiProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<LocalRepository> localRepoProvider;

    /**
     * No validation is done: a null provider is stored as is and causes a NullPointerException on
     * the first get().
     */
    public PodcastsRepository_Factory(Provider<Context> contextProvider,
                                      Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                      Provider<PreferencesHelper> preferencesHelperProvider,
                                      Provider<LocalRepository> localRepoProvider) {
        this.contextProvider = contextProvider;
        this.remoteApiProvider = remoteApiProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.localRepoProvider = localRepoProvider;
    }

    @Override
    public PodcastsRepository get() {
        // Resolves the four providers left to right and returns a fresh PodcastsRepository on
        // every call, since nothing is memoised.
        return new PodcastsRepository(
                contextProvider.get(),
                remoteApiProvider.get(),
                preferencesHelperProvider.get(),
                localRepoProvider.get());
    }

    public static PodcastsRepository_Factory create(Provider<Context> contextProvider,
                                                    Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                                    Provider<PreferencesHelper> preferencesHelperProvider,
                                                    Provider<LocalRepository> localRepoProvider) {
        return new PodcastsRepository_Factory(
                contextProvider,
                remoteApiProvider,
                preferencesHelperProvider,
                localRepoProvider);
    }

    /**
     * Proxies {@link PodcastsRepository#PodcastsRepository(Context, API.APIGeneralRemoteService, PreferencesHelper, LocalRepository)}
     */
    public static PodcastsRepository newPodcastsRepository(Context context,
                                                           API.APIGeneralRemoteService remoteApi,
                                                           PreferencesHelper preferencesHelper,
                                                           LocalRepository localRepo) {
        // Bypasses the providers; the caller passes each dependency in the same order as the
        // PodcastsRepository constructor.
        return new PodcastsRepository(context, remoteApi, preferencesHelper, localRepo);
    }
}
