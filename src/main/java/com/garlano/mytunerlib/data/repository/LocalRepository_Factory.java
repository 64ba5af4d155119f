/*
 * Supplies LocalRepository objects from a Context provider and a DatabaseManager provider. Each
 * get() resolves both and passes them to the LocalRepository constructor. create() only wraps the
 * providers, while newLocalRepository takes resolved values directly.
 */
package com.garlano.mytunerlib.data.repository;

import android.content.Context;

import app.database.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalRepository_Factory implements Factory<LocalRepository> {

    private final Provider<Context> contextProvider;

    private final Provider<DatabaseManager> databaseManagerProvider;

    public LocalRepository_Factory(Provider<Context> contextProvider,
                                   Provider<DatabaseManager> databaseManagerProvider) {
        this.contextProvider = contextProvider;
        this.databaseManagerProvider = databaseManagerProvider;
    }

    @Override
    public LocalRepository get() {
        // Nothing is cached here. Each call yields a new LocalRepository, and the context is
        // resolved before the database manager.
        return new LocalRepository(contextProvider.get(), databaseManagerProvider.get());
    }

    public static LocalRepository_Factory create(Provider<Context> contextProvider,
                                                 Provider<DatabaseManager> databaseManagerProvider) {
        return new LocalRepository_Factory(contextProvider, databaseManagerProvider);
    }

    /**
     * Proxies {@link LocalRepository#LocalRepository(Context, DatabaseManager)}
     */
    public static LocalRepository newLocalRepository(Context context, DatabaseManager databaseManager) {
        return new LocalRepository(context, databaseManager);
    }
}
