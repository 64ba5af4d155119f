/*
 * Supplies DownloadManager objects from a DaggerApplication provider, a preferences helper
 * provider and a podcasts repository provider. Each get() resolves all three and passes them to
 * the DownloadManager constructor. PodcastsRepository itself needs a context, the general remote
 * API, preferences and a local repository. Asking this factory for a DownloadManager can therefore
 * pull in that whole chain when the podcasts provider resolves.
 */
package com.garlano.mytunerlib.managers;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;

import dagger.android.support.DaggerApplication;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadManager_Factory implements Factory<DownloadManager> {

    private final Provider<DaggerApplication> applicationProvider;

    private final Provider<PreferencesHelper> preferencesProvider;

    private final Provider<PodcastsRepository> podcastsRepoProvider;

    public DownloadManager_Factory(Provider<DaggerApplication> applicationProvider,
                                   Provider<PreferencesHelper> preferencesProvider,
                                   Provider<PodcastsRepository> podcastsRepoProvider) {
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.podcastsRepoProvider = podcastsRepoProvider;
    }

    @Override
    public DownloadManager get() {
        // Every call creates a new DownloadManager; the application is resolved first, then the
        // preferences, then the podcasts repository.
        return new DownloadManager(applicationProvider.get(), preferencesProvider.get(), podcastsRepoProvider.get());
    }

    public static DownloadManager_Factory create(Provider<DaggerApplication> applicationProvider,
                                                 Provider<PreferencesHelper> preferencesProvider,
                                                 Provider<PodcastsRepository> podcastsRepoProvider) {
        return new DownloadManager_Factory(applicationProvider, preferencesProvider, podcastsRepoProvider);
    }

    /**
     * Proxies {@link DownloadManager#DownloadManager(DaggerApplication, PreferencesHelper, PodcastsRepository)}
     */
    public static DownloadManager newDownloadManager(DaggerApplication application,
                                                     PreferencesHelper preferences,
                                                     PodcastsRepository podcastsRepository) {
        // Skips provider resolution for callers that already hold all three objects.
        return new DownloadManager(application, preferences, podcastsRepository);
    }
}
