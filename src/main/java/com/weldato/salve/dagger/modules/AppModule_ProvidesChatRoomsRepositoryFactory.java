/*
 * Supplies ChatRoomsRepository objects to Dagger by calling the argument-free
 * AppModule.providesChatRoomsRepository. get and provideInstance end in the proxy method, which
 * throws a NullPointerException if the result is null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.repos.ChatRoomsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesChatRoomsRepositoryFactory implements Factory<ChatRoomsRepository> {
  private final AppModule module;

  public AppModule_ProvidesChatRoomsRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ChatRoomsRepository get() {
    return provideInstance(module);
  }

  public static ChatRoomsRepository provideInstance(AppModule module) {
    // Nothing is cached, so each call produces whatever the module method returns at that moment.
    return proxyProvidesChatRoomsRepository(module);
  }

  public static AppModule_ProvidesChatRoomsRepositoryFactory create(AppModule module) {
    return new AppModule_ProvidesChatRoomsRepositoryFactory(module);
  }

  public static ChatRoomsRepository proxyProvidesChatRoomsRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesChatRoomsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
