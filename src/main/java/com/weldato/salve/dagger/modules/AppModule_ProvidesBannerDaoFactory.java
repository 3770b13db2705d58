/*
 * Supplies BannerDao objects to Dagger by taking an AppDatabase from databaseProvider and passing
 * it to AppModule.providesBannerDao. Each get runs provideInstance, resolves the database, then
 * calls the proxy method, which throws a NullPointerException if the module returns null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.BannerDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesBannerDaoFactory implements Factory<BannerDao> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvidesBannerDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BannerDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static BannerDao provideInstance(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    // The database provider is asked on every call; whether that yields one shared database
    // depends on the provider passed to create.
    return proxyProvidesBannerDao(module, databaseProvider.get());
  }

  public static AppModule_ProvidesBannerDaoFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvidesBannerDaoFactory(module, databaseProvider);
  }

  public static BannerDao proxyProvidesBannerDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.providesBannerDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
