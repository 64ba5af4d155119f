/*
 * Builds a LocalRepository on demand by passing a Context and a DatabaseManager, each taken from
 * its own provider, to DatabaseModule. The constructor and create only store the module and the
 * two providers. get resolves both dependencies and delegates to the static
 * providesLocalRepository, which callers can also use directly with values they already hold.
 */
package com.garlano.mytunerlib.utility.di.modules;

import android.content.Context;

import app.database.DatabaseManager;
import com.garlano.mytunerlib.data.repository.LocalRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesLocalRepositoryFactory implements Factory<LocalRepository> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public DatabaseModule_ProvidesLocalRepositoryFactory(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public LocalRepository get() {
    // Both providers are queried on every call, so each get asks the module again with freshly
    // resolved inputs.
    return providesLocalRepository(module, contextProvider.get(), databaseManagerProvider.get());
  }

  public static DatabaseModule_ProvidesLocalRepositoryFactory create(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new DatabaseModule_ProvidesLocalRepositoryFactory(module, contextProvider, databaseManagerProvider);
  }

  public static LocalRepository providesLocalRepository(DatabaseModule instance,
      Context context, DatabaseManager databaseManager) {
    // If the module returns null, this throws a NullPointerException with this message instead of
    // returning a null repository.
    return Preconditions.checkNotNull(instance.providesLocalRepository(context, databaseManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
