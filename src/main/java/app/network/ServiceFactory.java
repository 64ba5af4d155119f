/*
 * One provider class that creates one of three objects, chosen by kind. Kind 0 builds an
 * AppBroadcaster and kind 1 a PreferencesHelper, both from the Context supplied by dependency. Any
 * other kind builds a PendingStatistics from the GeneralRepository supplied by dependency. Each
 * get() returns a new instance.
 */
package app.network;

import android.content.Context;

import app.coroutines.AppBroadcaster;
import app.coroutines.PendingStatistics;
import app.preferences.PreferencesHelper;
import app.repository.GeneralRepository;
import app.stats.StatsModule;

public final class ServiceFactory implements ul.a_2 {
    public final int kind;
    public final Object source;
    public final ul.a_2 dependency;

    @Override
    public final Object get() {
        switch (this.kind) {
            case 1: {
                // The cast throws ClassCastException if source is not a BrowseFragment.
                BrowseFragment module = (BrowseFragment) this.source;
                Context context = (Context) this.dependency.get();
                return new PreferencesHelper(context);
            }
            case 0: {
                BrowseFragment module = (BrowseFragment) this.source;
                Context context = (Context) this.dependency.get();
                return new AppBroadcaster(context);
            }
            default: {
                // Here source must be a StatsModule, and dependency must yield a
                // GeneralRepository.
                StatsModule module = (StatsModule) this.source;
                GeneralRepository generalRepository = (GeneralRepository) this.dependency.get();
                return new PendingStatistics(generalRepository);
            }
        }
    }

    /**
     * Argument order differs from the fields: object, then provider, then kind.
     */
    public ServiceFactory(Object object, ul.a_2 provider, int kind) {
        this.kind = kind;
        this.source = object;
        this.dependency = provider;
    }

    /**
     * The static helpers cover only kinds 0 and 1; the PendingStatistics branch is reached by
     * calling the constructor with any other kind.
     */
    public static ServiceFactory createBroadcasterFactory(BrowseFragment object, ul.a_2 provider) {
        return new ServiceFactory(object, provider, 0);
    }

    public static ServiceFactory createPreferencesFactory(BrowseFragment object, ul.a_2 provider) {
        return new ServiceFactory(object, provider, 1);
    }
}
