/*
 * Gives the Dagger graph the DatabaseManager and one LocalRepository built from it and the graph's
 * Context. Both are singletons, so every class injecting LocalRepository shares the same instance.
 */
package com.garlano.mytunerlib.utility.di.modules

import android.content.Context

import app.database.DatabaseManager
import com.garlano.mytunerlib.data.repository.LocalRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DatabaseModule(val context: Context) {
    @Provides
    @Singleton
    fun providesDatabaseManager(): DatabaseManager {
        return DatabaseManager
    }

    @Provides
    @Singleton
    fun providesLocalRepository(
        context: Context,
        databaseManager: DatabaseManager
    ): LocalRepository {
        return LocalRepository(context, databaseManager)
    }
}
