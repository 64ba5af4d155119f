/*
 * Exposes the DatabaseManager returned by DatabaseModule.providesDatabaseManager as a Dagger
 * binding. With no dependencies, get() just delegates to the static providesDatabaseManager. That
 * method calls the module and throws NullPointerException with the fixed message if the module
 * returns null.
 */
package com.garlano.mytunerlib.utility.di.modules;

import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvidesDatabaseManagerFactory implements Factory<DatabaseManager> {
  private final DatabaseModule module;

  public DatabaseModule_ProvidesDatabaseManagerFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public DatabaseManager get() {
    return providesDatabaseManager(module);
  }

  public static DatabaseModule_ProvidesDatabaseManagerFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvidesDatabaseManagerFactory(module);
  }

  public static DatabaseManager providesDatabaseManager(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.providesDatabaseManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
