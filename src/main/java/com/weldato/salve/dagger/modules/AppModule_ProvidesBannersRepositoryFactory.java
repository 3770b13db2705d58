/*
 * Supplies BannersRepository objects to Dagger by calling AppModule.providesBannersRepository,
 * which takes no arguments. get and provideInstance lead to the proxy method, which throws a
 * NullPointerException on a null result.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.repos.BannersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesBannersRepositoryFactory implements Factory<BannersRepository> {
  private final AppModule module;

  public AppModule_ProvidesBannersRepositoryFactory(AppModule module) {
    // A null module is not rejected here; it fails with a NullPointerException at the first get.
    this.module = module;
  }

  @Override
  public BannersRepository get() {
    return provideInstance(module);
  }

  public static BannersRepository provideInstance(AppModule module) {
    return proxyProvidesBannersRepository(module);
  }

  public static AppModule_ProvidesBannersRepositoryFactory create(AppModule module) {
    return new AppModule_ProvidesBannersRepositoryFactory(module);
  }

  public static BannersRepository proxyProvidesBannersRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesBannersRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
