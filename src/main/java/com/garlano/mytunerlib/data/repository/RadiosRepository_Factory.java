/*
 * Builds RadiosRepository objects from five providers: context, general remote API service,
 * metadata API service, preferences helper and local repository. They are captured by the
 * constructor or by create() and resolved together on each get(), in parameter order. The results
 * go straight to the RadiosRepository constructor. Of the repository factories here, only this one
 * takes the metadata service, while it shares the general remote API service type with the
 * podcasts and general repositories.
 */
package com.garlano.mytunerlib.data.repository;

import android.content.Context;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.remote.services.API;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadiosRepository_Factory implements Factory<RadiosRepository> {

    private final Provider<Context> contextProvider;

    private final Provider<API.APIGeneralRemoteService> remoteApiProvider;

    private final Provider<API.APIMyTunerMetadataService> metadataApiProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<LocalRepository> localRepoProvider;

    public RadiosRepository_Factory(Provider<Context> contextProvider,
                                    Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                    Provider<API.APIMyTunerMetadataService> metadataApiProvider,
                                    Provider<PreferencesHelper> preferencesHelperProvider,
                                    Provider<LocalRepository> localRepoProvider) {
        this.contextProvider = contextProvider;
        this.remoteApiProvider = remoteApiProvider;
        this.metadataApiProvider = metadataApiProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.localRepoProvider = localRepoProvider;
    }

    @Override
    public RadiosRepository get() {
        // Resolves context, remote API, metadata API, preferences and local repository in that
        // order. A provider that throws stops construction before RadiosRepository is created, and
        // the providers after it are never queried.
        return new RadiosRepository(
                contextProvider.get(),
                remoteApiProvider.get(),
                metadataApiProvider.get(),
                preferencesHelperProvider.get(),
                localRepoProvider.get());
    }

    public static RadiosRepository_Factory create(Provider<Context> contextProvider,
                                                  Provider<API.APIGeneralRemoteService> remoteApiProvider,
                                                  Provider<API.APIMyTunerMetadataService> metadataApiProvider,
                                                  Provider<PreferencesHelper> preferencesHelperProvider,
                                                  Provider<LocalRepository> localRepoProvider) {
        // Returns a factory that holds the given providers unchanged; no provider is called here.
        return new RadiosRepository_Factory(
                contextProvider,
                remoteApiProvider,
                metadataApiProvider,
                preferencesHelperProvider,
                localRepoProvider);
    }

    /**
     * Proxies {@link RadiosRepository#RadiosRepository(Context, API.APIGeneralRemoteService, API.APIMyTunerMetadataService, PreferencesHelper, LocalRepository)}
     */
    public static RadiosRepository newRadiosRepository(Context context,
                                                       API.APIGeneralRemoteService remoteApi,
                                                       API.APIMyTunerMetadataService metadataApi,
                                                       PreferencesHelper preferencesHelper,
                                                       LocalRepository localRepo) {
        // Constructs the repository from resolved values, so no provider plays any part.
        return new RadiosRepository(context, remoteApi, metadataApi, preferencesHelper, localRepo);
    }
}
