/*
 * Supplies MessageDao objects to Dagger by passing an AppDatabase from databaseProvider into
 * AppModule.providesMessageDao. get calls provideInstance, which resolves the database and
 * forwards it to the proxy method; the proxy throws a NullPointerException if the module hands
 * back null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesMessageDaoFactory implements Factory<MessageDao> {
  private final AppModule module;

  /**
   * Held unresolved and queried on every get, so the database is not obtained when this factory is
   * built.
   */
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvidesMessageDaoFactory(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MessageDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static MessageDao provideInstance(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return proxyProvidesMessageDao(module, databaseProvider.get());
  }

  public static AppModule_ProvidesMessageDaoFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvidesMessageDaoFactory(module, databaseProvider);
  }

  public static MessageDao proxyProvidesMessageDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.providesMessageDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
