/*
 * Supplies MyRoomDao objects to Dagger from AppModule.providesMyRoomDao, given an AppDatabase read
 * from databaseProvider. get delegates to provideInstance, which resolves the database and calls
 * the proxy method, and the proxy throws a NullPointerException when the result is null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.MyRoomDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesMyRoomDaoFactory implements Factory<MyRoomDao> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvidesMyRoomDaoFactory(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MyRoomDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static MyRoomDao provideInstance(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return proxyProvidesMyRoomDao(module, databaseProvider.get());
  }

  public static AppModule_ProvidesMyRoomDaoFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvidesMyRoomDaoFactory(module, databaseProvider);
  }

  /**
   * Takes already resolved values, so it can be called without any provider; the null check still
   * applies.
   */
  public static MyRoomDao proxyProvidesMyRoomDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.providesMyRoomDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
