/*
 * Supplies SettingsDao objects to Dagger by handing an AppDatabase from databaseProvider to
 * AppModule.providesSettingsDao. get runs provideInstance, which resolves the database and calls
 * the proxy method; the proxy throws a NullPointerException with a fixed message when the module
 * returns null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesSettingsDaoFactory implements Factory<SettingsDao> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvidesSettingsDaoFactory(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SettingsDao get() {
    // No result is stored here, so repeated get calls return the same object only if the module
    // method does.
    return provideInstance(module, databaseProvider);
  }

  public static SettingsDao provideInstance(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return proxyProvidesSettingsDao(module, databaseProvider.get());
  }

  public static AppModule_ProvidesSettingsDaoFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvidesSettingsDaoFactory(module, databaseProvider);
  }

  public static SettingsDao proxyProvidesSettingsDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.providesSettingsDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
