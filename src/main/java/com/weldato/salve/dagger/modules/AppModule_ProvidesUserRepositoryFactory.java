/*
 * Supplies UserRepository objects to Dagger by calling the argument-free
 * AppModule.providesUserRepository. get and provideInstance lead to the proxy method, which throws
 * a NullPointerException on a null result.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.repos.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesUserRepositoryFactory implements Factory<UserRepository> {
  private final AppModule module;

  public AppModule_ProvidesUserRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserRepository get() {
    return provideInstance(module);
  }

  public static UserRepository provideInstance(AppModule module) {
    return proxyProvidesUserRepository(module);
  }

  public static AppModule_ProvidesUserRepositoryFactory create(AppModule module) {
    // Binds the module without checking it, so a null module fails only when get is called.
    return new AppModule_ProvidesUserRepositoryFactory(module);
  }

  public static UserRepository proxyProvidesUserRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesUserRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
