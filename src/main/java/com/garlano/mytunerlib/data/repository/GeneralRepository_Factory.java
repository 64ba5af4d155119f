/*
 * Builds GeneralRepository instances for Dagger from six providers that are stored when the
 * factory is made. Each get() resolves every provider in parameter order and passes the results
 * straight to the GeneralRepository constructor. Nothing is resolved before get() runs, so
 * wrapping the providers through create() builds no dependency, and a provider that throws
 * surfaces its error at get() time. newGeneralRepository skips the providers for callers that
 * already hold all six dependencies.
 */
package com.garlano.mytunerlib.data.repository;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneralRepository_Factory implements Factory<GeneralRepository> {

    /**
     * Providers are kept instead of their values so each get() looks them up again; whether those
     * lookups return shared or new objects depends on the providers supplied.
     */
    private final Provider<Context> contextProvider;

    private final Provider<API.APIGeneralRemoteService> remoteApiProvider;

    private final Provider<API.APIAppleService> itunesApiProvider;

    private final Provider<API.APISearchRemoteService> searchApiProvider;

    private final Provider<LocalRepository> localRepoProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    /**
     * No null checks are made here; a null provider is stored as is and only fails, with a
     * NullPointerException, when get() dereferences it.
     */
    public GeneralRepository_Factory(Provider<Context> contextProvider,
                                     Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                     Provider<API.APIAppleService> itunesApiProvider,
                                     Provider<API.APISearchRemoteService> searchApiProvider,
                                     Provider<LocalRepository> localRepoProvider,
                                     Provider<PreferencesHelper> preferencesHelperProvider) {
        this.contextProvider = contextProvider;
        this.remoteApiProvider = remoteApiProvider;
        this.itunesApiProvider = itunesApiProvider;
        this.searchApiProvider = searchApiProvider;
        this.localRepoProvider = localRepoProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public GeneralRepository get() {
        // Java evaluates these arguments left to right, so the context provider is queried first
        // and preferencesHelperProvider last. Nothing is cached, so repeated calls yield distinct
        // GeneralRepository objects.
        return new GeneralRepository(
                contextProvider.get(),
                remoteApiProvider.get(),
                itunesApiProvider.get(),
                searchApiProvider.get(),
                localRepoProvider.get(),
                preferencesHelperProvider.get());
    }

    /**
     * Only wraps the providers; no dependency is resolved until get() is called.
     */
    public static GeneralRepository_Factory create(Provider<Context> contextProvider,
                                                   Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                                   Provider<API.APIAppleService> itunesApiProvider,
                                                   Provider<API.APISearchRemoteService> searchApiProvider,
                                                   Provider<LocalRepository> localRepoProvider,
                                                   Provider<PreferencesHelper> preferencesHelperProvider) {
        return new GeneralRepository_Factory(
                contextProvider,
                remoteApiProvider,
                itunesApiProvider,
                searchApiProvider,
                localRepoProvider,
                preferencesHelperProvider);
    }

    /**
     * Proxies {@link GeneralRepository#GeneralRepository(Context, API.APIGeneralRemoteService, API.APIAppleService, API.APISearchRemoteService, LocalRepository, PreferencesHelper)}
     */
    public static GeneralRepository newGeneralRepository(Context context,
                                                         API.APIGeneralRemoteService remoteApi,
                                                         API.APIAppleService itunesApi,
                                                         API.APISearchRemoteService searchApi,
                                                         LocalRepository localRepo,
                                                         PreferencesHelper preferencesHelper) {
        // Takes already resolved dependencies, so no provider is consulted and the caller decides
        // each instance.
        return new GeneralRepository(context, remoteApi, itunesApi, searchApi, localRepo, preferencesHelper);
    }
}
