/*
 * Supplies ChatRoomDao objects to Dagger from AppModule.providesChatRoomDao, fed with an
 * AppDatabase taken from databaseProvider. create or the constructor binds the module and
 * provider; get then goes through provideInstance to the proxy method, which throws a
 * NullPointerException when the module returns null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.ChatRoomDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesChatRoomDaoFactory implements Factory<ChatRoomDao> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvidesChatRoomDaoFactory(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChatRoomDao get() {
    return provideInstance(module, databaseProvider);
  }

  public static ChatRoomDao provideInstance(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    // The database is resolved before the module method runs, so a failure in the provider
    // surfaces here first.
    return proxyProvidesChatRoomDao(module, databaseProvider.get());
  }

  public static AppModule_ProvidesChatRoomDaoFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvidesChatRoomDaoFactory(module, databaseProvider);
  }

  public static ChatRoomDao proxyProvidesChatRoomDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.providesChatRoomDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
